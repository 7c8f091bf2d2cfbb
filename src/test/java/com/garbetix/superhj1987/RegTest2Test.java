/*
 * Runs the RegTest2 program in a separate JVM against a saved detail page and checks what it
 * prints. The expected output is the address, the lowest price and the map link, followed by the
 * facilities and photo links.
 */
package com.garbetix.superhj1987;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class RegTest2Test {

	/**
	 * The opening div that each price cell starts with on the page.
	 */
	private static final String PRICE = "<div style='background-color:#DEF4D0;border-top:#F3FDED 1px solid;"
			+ "border-left:#F3FDED 1px solid;border-right:#72935e 1px solid;border-bottom:#72935e 1px solid;'>";

	@Test
	public void printsAddressLowestPriceMapFacilitiesAndPhotosOfASavedPage() throws Exception {
		File dir = Files.createTempDirectory("regtest2").toFile();
		String page = "<table><tr><td colspan=\"2\">Address:1 Hutong Lane, Beijing</td></tr></table>\n"
				+ "<table width=\"84%\" border=\"0\" cellspacing=\"0\" cellpadding=\"1\">\n"
				+ "<tr><td>" + PRICE + "120</div></td><td>" + PRICE + "</div></td><td>" + PRICE + "65</div></td></tr>\n"
				+ "</table>\n<table><tr><td><strong>Hostel Map：</strong>&nbsp;</td><td><a href=\"../../map/101.html\">map</a></td></tr>\n"
				+ "<table width=\"80%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr><td width=\"40%\">\n"
				+ "<li>WiFi</li><li>Laundry</li>\n</td></tr></table>\n"
				+ "<!--图片行begin-->\n<a href=\"../../upfiles/101a.png\"><img></a>\n<!--中间行begin-->\n";
		// The page is saved under exactly this name inside a fresh temp directory, which then
		// becomes the child process's working directory.
		Files.write(new File(dir, "F:\\Projects\\Hostel\\response3.html").toPath(), page.getBytes("UTF-8"));
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", new File("target/classes").getAbsolutePath(), RegTest2.class.getName()).directory(dir).start();
		List<String> lines = Arrays.asList(new String(process.getInputStream().readAllBytes(), "UTF-8").split("\n"));
		assertEquals(0, process.waitFor());
		// The page offers 120, an empty cell and 65. The test expects only 65, printed with two
		// decimals, and the map and photo links without their leading "../../".
		assertEquals(Arrays.asList("1 Hutong Lane, Beijing", "65.00", "map/101.html"), lines.subList(0, 3));
		// Facilities and photos are compared as a set, so the order in which they are printed does
		// not matter.
		assertEquals(new HashSet<>(Arrays.asList("WiFi", "Laundry", "upfiles/101a.png")), new HashSet<>(lines.subList(3, lines.size())));
	}
}
