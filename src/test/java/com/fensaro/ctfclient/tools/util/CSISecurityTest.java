package com.fensaro.ctfclient.tools.util;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;

public class CSISecurityTest {
	/* "abc" e "x\ty" ofuscados com a CSI_KEY do substituto */
	private static final String MSG = "a [07070d] b [zz] c [1e6c17]";
	private final CSISecurity cs = new CSISecurity();

	@Test
	public void mensagemImprimivel() {
		// Bracketed groups that are not hex, such as [zz], stay as they are.
		assertEquals("a *** b [zz] c ***", cs.getPrintableMsg(MSG));
	}

	@Test
	public void mensagemOriginal() throws Exception {
		assertEquals("a abc b [zz] c x?y", cs.getOriginalMsg(MSG));
		// Zero precision prints nothing for 0, so the arguments 5 and 0 give just 5.
		assertEquals("5", StringUtil.sprintf("%.0d%.0d", new Object[] { 5, 0 }));
		// The two-argument overload is private, so it is reached by reflection; with the second
		// argument 004200 or null, it returns null.
		Method m = cs.getClass().getDeclaredMethod("getOriginalMsg", String.class, String.class);
		m.setAccessible(true);
		assertNull(m.invoke(cs, MSG, "004200"));
		assertNull(m.invoke(cs, MSG, null));
	}

	@Test
	public void dados() {
		assertEquals(8, cs.obfuscData("abc", "k"));
		assertEquals(3, cs.deobfuscData("[0a0b0c]", "k"));
		// An odd count of hex digits is rejected with -1.
		assertEquals(-1, cs.deobfuscData("[0a0b0]", "k"));
	}

	@Test
	public void arquivo() throws Exception {
		File f = File.createTempFile("csi", null);
		String k = "0123456789abcdef0123456789abcdef";
		assertEquals(5, cs.setBuffFile(f.getPath(), k, "texto"));
		assertNotEquals("texto", new String(Files.readAllBytes(f.toPath())));
		assertEquals(5, cs.getBuffFile(f.getPath(), k, null));
		f.delete();
		// Reading a file that has been deleted returns -1.
		assertEquals(-1, cs.getBuffFile(f.getPath(), k, null));
	}

	@Test
	public void chave() {
		assertEquals(7, cs.makeCryptKey("abc", 7));
		assertEquals(-1, cs.makeCryptKey("", 7));
	}
}
