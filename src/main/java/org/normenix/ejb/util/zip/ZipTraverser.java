/*
 * Walks the entries of a zip archive and passes each entry, along with the open ZipFile and this
 * traverser, to each registered visitor in turn. Both overloads reset the last error first and end
 * the walk once an error is recorded. Any Throwable is stored as the last error rather than
 * thrown.
 */
package org.normenix.ejb.util.zip;

import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.normenix.ejb.util.Traverser;
import org.normenix.ejb.util.Visitor;

public class ZipTraverser extends Traverser<File, Visitor<ZipFile, ZipEntry>> {
	/**
	 * @param file 不能是目录
	 */
	@Override
	public void traverse(File file) {
		ZipFile f = null;
		try {
			setLastError(null);
			f = new ZipFile(file);
			Enumeration<? extends ZipEntry> ems = f.entries();
			// The error is re-checked before each entry, so an error recorded during a visit ends
			// the walk after that entry's visitors have run.
			while (getLastError()==null && ems.hasMoreElements()) {
				ZipEntry entry = ems.nextElement();
				for (Visitor<ZipFile, ZipEntry> v : vistors) {
					v.visit(this, f, entry);
				}
			}
		} catch (Throwable e) {
			super.setLastError(e);
		} finally {
			try {
				if (f != null)
					f.close();
			} catch (Throwable e) {
				super.setLastError(e);
			}
		}
	}

	/**
	 * Walks an archive that is already open; the passed ZipFile is closed here once the walk
	 * finishes without throwing.
	 */
	public void traverse(ZipFile f) {
		try {
			setLastError(null);
			Enumeration<? extends ZipEntry> ems = f.entries();
			while (getLastError()==null && ems.hasMoreElements()) {
				ZipEntry entry = ems.nextElement();
				for (Visitor<ZipFile, ZipEntry> v : vistors) {
					v.visit(this, f, entry);
				}
			}
			f.close();
		} catch (Throwable e) {
			super.setLastError(e);
		}
	}
}
