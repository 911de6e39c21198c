/*
 * Builds a zip with entries a, b and c. The visitor records each name and sets the traverser's
 * last error on b; the walk must then stop before c and keep that exact error.
 */
package org.normenix.ejb.util.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import junit.framework.TestCase;

import org.normenix.ejb.util.Traverser;
import org.normenix.ejb.util.Visitor;

public class ZipTraverserTest extends TestCase {

	public void testVisitorStopsWalk() throws Exception {
		File file = File.createTempFile("ztt", ".zip");
		file.deleteOnExit();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		for (String n : new String[] { "a", "b", "c" }) {
			out.putNextEntry(new ZipEntry(n));
			out.write(n.getBytes());
			out.closeEntry();
		}
		out.close();

		final ArrayList<String> seen = new ArrayList<String>();
		// A single instance, so assertSame can prove the traverser kept the error it was given.
		final Exception stop = new Exception("stop");
		ZipTraverser zt = new ZipTraverser();
		zt.addVistor(new Visitor<ZipFile, ZipEntry>() {
			public void visit(Traverser tra, ZipFile f, ZipEntry e) {
				seen.add(e.getName());
				if (e.getName().equals("b"))
					tra.setLastError(stop);
			}
		});
		zt.traverse(file);
		assertEquals("[a, b]", seen.toString());
		assertSame(stop, zt.getLastError());
	}
}
