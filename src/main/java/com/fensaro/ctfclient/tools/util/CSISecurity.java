package com.fensaro.ctfclient.tools.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

/*
 * gera chave para encriptacao
 * int makeCryptKey(const char* szKeySource, int nSize, char* szCryptKey, int nSize)
 * obtem dados do arquivo
 * int getBuffFile(const char* szFileName, const char* szCryptKey, char* szBuff)
 * armazena dados em arquivo possivelmente encriptado se utilizando chave de 32 caracteres
 * int setBuffFile(const char* szFileName, const char* szCryptKey, char* szBuff)
 * gera uma string na forma [nnnnnnnn] onde cada n eh um byte em hexadecimal, representando a mensagem encriptada com a chave passada
 * int obfuscData(char* szData, const char* szKey)
 * recupera uma mensagem original (2 paramentros obrigatorios: informa e mensagem e a chave criptografica);
 * na string de saida, os caracteres validos do cp-850 serao mantidos, os demais substituidos por um '?' (interrogacao)
 * int deobfuscData(char* szData, const char* szKey)
 * gera a string das mensagens originais, sendo necessario passar somente a mensagem obfuscada;
 * a chave utilizada eh sempre a mesma, inserida durante o processo de compilacao
 * String getOriginalMsg( String obfuscStr )
 *
 */
public class CSISecurity {
	static {
		String jniLibraryName = "csisecurity"; // name of the library dll library can be on path or copied to same dir as the class file

		try {
			System.loadLibrary(jniLibraryName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* definicao de protipos de metodos */
	public native int makeCryptKey(String keySource, int keyLen);

	public native int getBuffFile(String fileName, String cryptKey, String stringBuf);

	public native int setBuffFile(String fileName, String cryptKey, String stringBuf);

	public native int obfuscData(String stringData, String cryptKey);

	public native int deobfuscData(String stringData, String cryptKey);

	private native String getOriginalMsg(String obfuscStr, String cryptKey);

	public native String getPrintableMsg(String obfuscStr);

	/**
	 * retorna o somente a mensagem confidencial em formato simples
	 * <p>
	 * crio a chave interna e executo o metodo nativo
	 *
	 * @param obfuscStr
	 *            string ofuscada
	 * @return mensagem confidencial em texto simples ou null em caso de erro
	 */
	public String getOriginalMsg(String obfuscStr) {
		// A fresh key is built on every call, so two calls normally pass different keys.
		return getOriginalMsg(obfuscStr, createKey());
	}

	/**
	 * cria uma chave
	 *
	 * @return chave ou null em caso de erro
	 */
	private String createKey() {
		try {
			Calendar oCalendar = new GregorianCalendar();
			oCalendar.setTime(new Date());

			int rand = new Random().nextInt(10000);
			// Division and remainder bind tighter than XOR, so rand 1234 gives 12 ^ 34 = 46, and
			// 46 % 10 = 6.
			int digitoRand = (rand / 100 ^ rand % 100) % 10;

			// DAY_OF_MONTH runs 1..31 and DAY_OF_WEEK 1..7, so the XOR stays below 32 and one
			// digit remains; the 15th on a Wednesday (4) gives 15 ^ 4 = 11, digit 1.
			int digitoData = (oCalendar.get(Calendar.DAY_OF_MONTH) ^ oCalendar.get(Calendar.DAY_OF_WEEK)) % 10;

			// Read as a printf pattern, rand 1234 with digits 6 and 1 gives the six-character key
			// "123461".
			return StringUtil.sprintf("%04.4d%d%d", new Object[] { rand, digitoRand, digitoData });
		} catch (Exception e) {
			// Any failure yields null, which getOriginalMsg passes on to the native call.
			return null;
		}
	}

	/* codigo principal para teste de execucao param1:opcao param2 */
	public static void main(String[] args) {
		CSISecurity obj = new CSISecurity();

		if ((args == null) || (args.length != 2)) {
			System.out.println("numero de parametros invalido");
			System.exit(0);
		}

		// A non-numeric option throws NumberFormatException here.
		int opcao = Integer.parseInt(args[0]);

		String param = args[1];

		if (opcao == 1) {
			System.out.println(obj.getPrintableMsg(param));
		} else {
			if (opcao == 2) {
				System.out.println(obj.getOriginalMsg(param, obj.createKey()));
			} else {
				System.out.println("opcao invalida");
				System.exit(0);
			}
		}
	}
}
