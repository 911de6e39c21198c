/*
 * Contract for moving persistent entities between an EntityManager and zip archives. Export writes
 * objects into a zip stream, while import, update and delete apply entries read back from
 * archives. The methods ending in All take a directory path and return a String-to-Integer map.
 * The single-entry methods take a ZipEntry together with the ZipFile it must be opened from.
 * EJBAccesserFactory hands out implementations by entity class name.
 */
package org.normenix.ejb.util;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.persistence.EntityManager;

/**
 * 用于导入导出EJB
 *
 */
public interface EJBAccesser {
	/**
	 * 将分布式对象全部导出
	 * @param  dir   导出的目的路径
	 * @param  em    所需要用到的EntityManager
	 * @param  maxIndex    最大序号
	 * @return    导出的个数
	 */
	public int expAll(List objects ,String dir ,EntityManager em ,int maxIndex ,boolean withRef) throws IOException ;
	/**
	 * EJBAccesserFactory.smartExp calls this with withRef set to true and the caller's own stream.
	 */
	public ZipOutputStream exp(Object obj ,EntityManager em ,ZipOutputStream out ,boolean withRef) throws IOException ;
	public Map<String ,Integer> impAll(String dir ,EntityManager em ,boolean auto) throws IOException ,EJBAccessException;
	/**
	 * 请根据zipEntry 打开zipFile  ZipFile.getInputStream(zipEntry)
	 * @param zipEntry
	 */
	public void imp(ZipEntry zipEntry ,EntityManager em ,ZipFile zipfile) throws IOException ,EJBAccessException;
	public Map<String ,Integer> updataAll(String dir ,EntityManager em ,boolean auto) throws IOException ,EJBAccessException;
	public void update(ZipEntry zipEntry ,EntityManager em ,ZipFile zipfile) throws IOException ,EJBAccessException;
	public Map<String ,Integer> delAll(String dir ,EntityManager em) throws IOException ,EJBAccessException;
	public void del(ZipEntry zipEntry,EntityManager em ,ZipFile zipfile) throws IOException ,EJBAccessException;
	
	/**
	 * 合并工作流客户库
	 * @param fromDir
	 * @param toDir
	 * @param em
	 */
	public Map<String, Integer> switchWork(String fromDir ,String toDir ,EntityManager em ,boolean auto)throws IOException ,EJBAccessException;
}
