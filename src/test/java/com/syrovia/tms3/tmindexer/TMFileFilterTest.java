/*
 * Runs TMFileFilter's main in a child JVM whose working folder is bin/ under a temp folder. Next
 * to bin/ sit the copied conf files and a link to the project's libnative. The program's fixed
 * archive path is built under bin/ as a zip that holds a text entry and a nested docx. The test
 * passes when the cached text file under data/ holds the text of both entries.
 */
package com.syrovia.tms3.tmindexer;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TMFileFilter's main in a working folder where its sample path (Y:/rndkms/...zip) and ../conf,
 * ../libnative resolve: the archive is unpacked by the zipextract stand-in and each entry's text
 * (a txt and a docx) lands in the cache file under the store path.
 */
public class TMFileFilterTest {
	/**
	 * A fresh folder for each test, removed afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes one zip entry whose body is the text in UTF-8.
	 */
	static void entry(ZipOutputStream z, String name, String text) throws Exception {
		z.putNextEntry(new ZipEntry(name));
		z.write(text.getBytes("UTF-8"));
		z.closeEntry();
	}

	@Test
	public void mainFiltersTheSampleArchive() throws Exception {
		File work = tmp.getRoot();
		File bin = new File(work, "bin");
		new File(work, "conf").mkdirs();
		// Only these two settings files are copied; main finds them as ../conf from bin/.
		for (String f : new String[] { "tmindexer.conf", "in2docfilter.ini" })
			Files.copy(new File("../conf/" + f).toPath(), new File(work, "conf/" + f).toPath());
		// the project's own ../libnative, as bin/ sees it
		Files.createSymbolicLink(new File(work, "libnative").toPath(), new File("../libnative").getCanonicalFile().toPath());

		File docx = new File(work, "report.docx");
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(docx));
		entry(z, "word/document.xml", "<w:document><w:body><w:p><w:r><w:t>분기 보고서 요약</w:t></w:r></w:p></w:body></w:document>");
		z.close();
		// Resolved under bin/, so the relative path that main uses reaches this archive.
		File archive = new File(bin, "Y:/rndkms/upload/blog/att_file/blog/153/153/기준정보[20091027192135504].zip");
		archive.getParentFile().mkdirs();
		z = new ZipOutputStream(new FileOutputStream(archive));
		entry(z, "일정.txt", "기준 정보 등록 일정 안내");
		// The docx goes inside the archive as a zip of its own, so its text is reached only
		// through two levels of unpacking.
		z.putNextEntry(new ZipEntry("docs/report.docx"));
		z.write(Files.readAllBytes(docx.toPath()));
		z.closeEntry();
		z.close();

		// Surefire's class path when run under Maven, else this JVM's own.
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		// A separate process is needed to run main with bin/ as its working folder; the output
		// goes to run.log.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
				"com.syrovia.tms3.tmindexer.TMFileFilter").directory(bin).redirectErrorStream(true)
				.redirectOutput(new File(work, "run.log")).start();
		assertEquals(0, p.waitFor());
		System.out.print(new String(Files.readAllBytes(new File(work, "run.log").toPath()), "UTF-8"));

		// This is data/ next to bin/, which is ../data as seen from the child process.
		File cache = new File(work, "data/tmindexer/filtered/sec.blog/xxx/ddd/기준정보[20091027192135504].zip.txt");
		String text = new String(Files.readAllBytes(cache.toPath()), "UTF-8");
		assertTrue(text, text.contains("기준 정보 등록 일정 안내"));
		assertTrue(text, text.contains("분기 보고서 요약"));
	}
}
