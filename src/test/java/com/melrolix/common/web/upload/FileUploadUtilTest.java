/*
 * Tests FileUploadUtil on multipart bodies built by hand with boundary XX and fed through a mock
 * request. The tests cover extension checks and filtering, three file-naming strategies, and
 * rejection of a non-multipart request. Each test starts from an emptied target/upload directory.
 */
package com.melrolix.common.web.upload;

import java.io.File;
import java.util.List;

import junit.framework.TestCase;

import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.io.FileUtils;
import org.springframework.mock.web.MockHttpServletRequest;

public class FileUploadUtilTest extends TestCase {

	private static final String DIR = "target/upload";

	private FileUploadUtil util() throws Exception {
		// Two file parts, one named with a Windows path, plus a plain field that has no filename.
		return util(new String[][] { { "f1", "C:\\docs\\a.txt", "hello" },
				{ "f2", "b.gif", "GIF89a" }, { "note", null, "plain" } });
	}

	/**
	 * Each row is {field name, filename or null, content}. A null filename yields a plain form
	 * field. ISO-8859-1 keeps one byte per char.
	 */
	private FileUploadUtil util(String[][] parts) throws Exception {
		StringBuffer body = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			body.append("--XX\r\nContent-Disposition: form-data; name=\"").append(parts[i][0]);
			if (parts[i][1] != null)
				body.append("\"; filename=\"").append(parts[i][1]);
			body.append("\"\r\n\r\n").append(parts[i][2]).append("\r\n");
		}
		body.append("--XX--\r\n");
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/upload");
		request.setContentType("multipart/form-data; boundary=XX");
		request.setContent(body.toString().getBytes("ISO-8859-1"));
		return new FileUploadUtil(request, 0);
	}

	protected void setUp() throws Exception {
		// Emptying the directory keeps file counts limited to the current test.
		FileUtils.deleteDirectory(new File(DIR));
	}

	public void testExtensions() throws Exception {
		assertTrue(util().validateExt(".txt,.gif"));
		// ".gifs" fails because b.gif's extension is not listed. ".TXT" still keeps a.txt, so
		// matching ignores case, and the Windows path is cut to the bare name.
		assertFalse(util().validateExt(".txt,.gifs"));
		List kept = util().parseAlloedExt(".TXT").uploadsWithNativeNames(DIR);
		assertEquals(1, kept.size());
		assertEquals("a.txt", ((UploadFile) kept.get(0)).getNativeName());

		String[][] plain = { { "f1", "README", "hello" } };
		// A name without an extension fails validation and is filtered out, yet the native-name
		// upload still stores it.
		assertFalse(util(plain).validateExt(".txt"));
		assertTrue(util(plain).parseAlloedExt(".txt").uploadsWithNativeNames(DIR).isEmpty());
		assertEquals("README", util(plain).uploadWithNativeName(DIR).getNativeName());
	}

	public void testUploads() throws Exception {
		UploadFile named = util().upload(DIR, "mine");
		assertEquals("f1", named.getFiledName());
		assertEquals("mine", named.getLocalName());
		// The given local name gets the original ".txt" appended.
		assertEquals("mine.txt", named.getNativeName());
		assertEquals("hello", FileUtils.readFileToString(new File(DIR, "mine.txt"), "UTF-8"));

		assertEquals("a.txt", util().uploadWithNativeName(DIR).getNativeName());
		assertTrue(new File(DIR, "a.txt").isFile());

		List auto = util().uploadsWithAutoName(DIR);
		// The plain "note" field gives no file, so two remain.
		assertEquals(2, auto.size());
		String name = ((UploadFile) auto.get(1)).getNativeName();
		assertTrue(name, name.matches("\\d{12}_6\\.gif"));
		assertEquals(DIR, ((UploadFile) auto.get(1)).getLocalPath());
		assertTrue(new File(DIR, name).isFile());

		// the same files again, in the same minute, don't replace the first ones
		util().uploadsWithAutoName(DIR);
		// Six files: mine.txt, a.txt, and two auto-named files from each of the two runs.
		assertEquals(6, new File(DIR).list().length);
	}

	public void testNotMultipart() throws Exception {
		try {
			// A request without a multipart content type makes the constructor throw.
			new FileUploadUtil(new MockHttpServletRequest("POST", "/upload"), 0);
			fail();
		} catch (FileUploadException e) {
		}
	}
}
