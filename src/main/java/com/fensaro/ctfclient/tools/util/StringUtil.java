/*
 * Emulates C sprintf on top of String.format by rewriting each %d that has a precision into %s
 * with a pre-padded string argument.
 */
package com.fensaro.ctfclient.tools.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/* utilitarios de string */
public class StringUtil {
	/* sprintf do C: no %d a precisao eh o minimo de digitos, que o Formatter recusa */
	public static String sprintf(String format, Object[] args) {
		Object[] valores = args.clone();
		Matcher m = Pattern.compile("%([-+ 0#]*)(\\d*)(\\.(\\d+))?([a-zA-Z%])").matcher(format);
		StringBuffer sb = new StringBuffer();

		// The argument index advances once per conversion, except for %n and %%, which take no
		// argument.
		for (int i = 0; m.find(); i += "%n".contains(m.group(5)) ? 0 : 1) {
			if ((m.group(3) != null) && m.group(5).equals("d")) {
				long valor = ((Number) valores[i]).longValue();
				String sinal = m.group(1).replaceAll("[-0#]", "");
				// A sign adds one character to the width: %.3d with -7 gives width 4, which
				// formats as -007.
				int largura = Integer.parseInt(m.group(4)) + ((valor < 0) || !sinal.isEmpty() ? 1 : 0);

				// When both the precision and the value are zero, the result is an empty string,
				// as in C.
				valores[i] = (largura > 0) ? String.format("%" + sinal + "0" + largura + "d", valor) : (valor > 0) ? valor : "";
				m.appendReplacement(sb, "%" + m.group(1).replaceAll("[+ 0#]", "") + m.group(2) + "s");
			}
		}
		return String.format(m.appendTail(sb).toString(), valores);
	}
}
