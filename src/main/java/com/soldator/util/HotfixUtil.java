package com.soldator.util;

import com.soldator.appserver.FileDataTransfer;
import com.soldator.appserver.FileDataTransferHome;
import com.soldator.appserver.persistence.CoreVO;
import com.soldator.appserver.persistence.ScheduleTaskVO;
import com.soldator.product.ProductInfo;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.lang.ArrayUtils;

public class HotfixUtil 
{

	/**
	 * Shared logger for the whole class; every static helper below writes to the "system/util"
	 * log.
	 */
	private static LogPrinter uLog = Log.getLog("system/util");
	

	/**
	 * Set by validateHFConFile to the cleaned tail of the last conf file read; it stays null until
	 * a conf file with content has been read.
	 */
	public static String HF_PRODUCT_VER = null;
	private static String hotfixNo = "";
	private static String productNo = "";

	/**
	 * <p>
	 * Checks if the Hotfix No applied to the server is part of the product build number.
	 *</p>
	 * @param hotfixNum - Hotfix Number of the patch applied to this server
	 * @return - true, if Hotfix Number is part of the Product Build Number, false otherwise.
	 */
	public static boolean verifyVersion(String hotfixNum) {
		// Stays false unless the build number is non-null and a non-empty hotfix number is given.
		boolean version = Boolean.FALSE;

		// trim() runs before the null check on the next line, so a null build number fails here
		// with a NullPointerException rather than returning false.
		String buildNum = ProductInfo.getBuildNum().trim();
		uLog.debug(HotfixUtil.class, "Product build Number:" + buildNum + " applied hotfix no: " + hotfixNum);
		
		// Containment test, not equality: hotfix "12" matches build "1.0.123" as well.
		if(buildNum != null && hotfixNum != null && hotfixNum.length() != 0)
			version = buildNum.contains(hotfixNum.trim());
		return version;
	}

	/**
	 * <p>Extracts the FileName of the Hotfix Patch file from the supplied URL.</p>
	 * @param url - URL to a Hotfix patch file
	 * @return - name of the patch file
	 */
	public static String getFileName(URL url) {
		String fileName = null;
		if(url!=null && url.getFile()!=null){
			// Returns the last path segment; a URL ending in "/" gives the segment before it,
			// because split drops trailing empty strings.
			String[] parts = url.getFile().split("/");
			fileName = parts[parts.length - 1];
		}
		return fileName;
	}

	/**
	 * <p>Returns the Hotfix No found in the conf file</p>
	 * @return hotfix Number as String
	 */
	public static String gethotfixNumber(){
		return hotfixNo;
	}

	/**
	 * <p>Returns the ProductNo found in the conf file</p>
	 * @return productNo as String
	 */
	public static String getProductNo(){
		return productNo;
	}
	/**
	 * <p>Reads the hotfix conf file and reports whether its hotfix number matches the product build
	 * and whether its product version differs from the installed one.</p>
	 * @param confFile - path of the hotfix conf file
	 * @return configFileMap - a Map with the keys "hotfixNo" and "productVer", or null if nothing was read
	 * @throws IOException - if the conf file cannot be read
	 */
	public static Map<String,Boolean> validateHFConFile(String confFile) throws IOException{
		// The conf file is expected to end with the product version as its last key=value, held in
		// the final 28 characters.
		String productVer = "";

		FileInputStream fis = null;
		Map<String,Boolean> configFileMap = new HashMap<String,Boolean>();

		try {

			if(confFile!=null) {
				fis = new FileInputStream(confFile);

				// available() is taken as the file length, and one read() is assumed to fill the
				// whole buffer; an empty file skips parsing and the method returns null.
				int len = fis.available();
				if (len>0)
				{ 
					byte[] fileBytes = new byte[len];
					fis.read( fileBytes, 0, len );
					fis.close();
					String strContent = new String(fileBytes);
					// The hotfix number is the text after the last '=' on the first line that
					// starts at "!var buildnum".
					hotfixNo = "";
					int i = strContent.indexOf("!var buildnum");
					if(i!=-1){
						String[] newStr = strContent.substring(i).split("\n");
						// A match found only on the last line, with no newline after it, sets
						// hotfixNo to null; the contains() call below then throws and the catch
						// reports an IOException.
						hotfixNo = (newStr != null && newStr.length > 1)?newStr[0].substring(newStr[0].lastIndexOf("=")+1):null;
					}
					// Files shorter than 28 characters make substring throw, which is reported as
					// an unreadable conf file.
					productVer = strContent.substring(strContent.length()-28).replace("\\", "");
					productNo = productVer.substring(productVer.lastIndexOf("=")+1);
					HF_PRODUCT_VER = productVer;

					// true under "hotfixNo" means the hotfix belongs to the running build; true
					// under "productVer" means the conf targets a different product version.
					if(!"".equals(hotfixNo) && ProductInfo.getBuildNum().contains(hotfixNo))
						configFileMap.put("hotfixNo", Boolean.TRUE);
					else 
						configFileMap.put("hotfixNo", Boolean.FALSE);
					if(!ProductInfo.getVersion().trim().equalsIgnoreCase(productNo))
						configFileMap.put("productVer", Boolean.TRUE);
					else 
						configFileMap.put("productVer", Boolean.FALSE);
				}
			}

		} catch( Exception e ){
			// Every failure, including parsing errors, is rethrown as an IOException that names
			// only the path and drops the cause.
			throw new IOException("Not able to read the conf File:"+confFile);
		} finally {
			try {
				if (fis!=null) fis.close();
			} catch (Exception e) {  }

		}
		// Callers get null instead of an empty map when the path is null or the file has no
		// content.
		return (configFileMap.isEmpty())?null:configFileMap;
	}
	/**
	 * <p>Converts the String which has comma separated integer values to an List Object.</p>
	 * @param string - String with comma separated integer values
	 * @return List of Integer values
	 */
	public static List<Integer> convertStringToIntegerList(String string){
        List<Integer> integerList=new ArrayList<Integer>();
        // There is no trimming, so "1, 2" fails with a NumberFormatException; a null or empty
        // string throws as well.
        String stringArray[]=string.split(",");
        for(String value : stringArray){
              integerList.add(Integer.parseInt(value));
        }
        return integerList;
  }
  /**
   * <p>Converts the List of integer values to a comma separated String.</p>
   * @param integerList- List of integer values
   * @return String Object
   */
  public static String convertIntegerListToString(List<Integer> integerList){
        String returnString ="";
        StringBuffer buffer = new StringBuffer();
        int index =0;
        // Every element except the last is written with a trailing comma; [1,2,3] gives "1,2,3".
        // An empty list gives an empty string.
        for(index=0;index<integerList.size()-1;index++){
              buffer.append(String.valueOf(integerList.get(index))+",");
        }
        if(!integerList.isEmpty())
              buffer.append(String.valueOf(integerList.get(index)));
        returnString = buffer.toString();
        return returnString;
  }
  /**
   * <p>Converts the int Array to a List of Integer values.</p>
   * @param intList- int Array
   * @return List Object
   */
  public static List<Integer> convertIntArrayToIntList(int[] intList){
          Integer[] integers = ArrayUtils.toObject(intList);
          // The list is fixed-size and backed by the boxed array, so add and remove throw.
          List<Integer> integerList= Arrays.asList(integers);
          return integerList;
  }

  
  /**
   * The whole patch is read into memory and sent in one uploadFile call; the input stream and the
   * naming context are closed when it finishes.
   */
  public static void uploadHotfixToCore(String fileName, CoreVO remoteCore) {
		InitialContext ctx = null;
		FileInputStream input = null;
		try {
			System.out.println("Transfering patch.zip to Core id "+remoteCore.getCoreID()+" : "+ remoteCore.getCoreHostname());
			ctx = getContext(remoteCore);

			Object o = ctx.lookup("FileDataTransfer");
			System.out.println("Initial Context: "+ctx);

			FileDataTransferHome fdtH = (FileDataTransferHome) o;

			FileDataTransfer fdt = fdtH.create();
			System.out.println("FileDataTransfer : "+fdt);

			input = new FileInputStream(RenditionUtil.getServerInstallDir()+File.separator+"hotfix"+File.separator+fileName);

			ByteArrayOutputStream out = new ByteArrayOutputStream(); 
			byte[] buffer = new byte[1024*1024];
			int len; 

			while ((len = input.read(buffer)) > 0) { 
				out.write(buffer, 0, len); 
			} 

			// The remote path is relative, "hotfix/<name>", and the current time is passed as the
			// timestamp.
			fdt.uploadFile("hotfix" + File.separator + fileName,out.toByteArray(), System.currentTimeMillis());
		}catch(Exception e) {
			// The original exception and its message are dropped; only the core id is reported.
			throw new RuntimeException("Unable to upload hotfix to core: "+remoteCore.getCoreID());
		} finally {
			try {
				if (input!=null) input.close();
			} catch (Exception e) {  }
			try {
				if (ctx!=null) ctx.close();
			} catch (Exception e) {  }
		}
	}
  
  public static InitialContext getContext(CoreVO m_core) throws NamingException {
		// This is the JNDI provider URL in "host:port" form, using the core's RMI port with the
		// JBoss JNP naming factory.
		String url=m_core.getCoreHostname()+":"+m_core.getCoreRMIPort();
		Hashtable<String,String> ht=new Hashtable<String,String>();
		ht.put("java.naming.provider.url", url);
		ht.put("java.naming.factory.url.pkgs","org.jboss.naming:org.jnp.interfaces");
		ht.put("java.naming.factory.initial", "org.jnp.interfaces.NamingContextFactory");
		InitialContext m_context=new InitialContext(ht);
		return m_context;
	}
  
  public static void updateDuration(ScheduleTaskVO taskVO) {
	    long now = System.currentTimeMillis();
	    long elapsed = now - taskVO.getStartDate().getTime();
	    // Clock skew could make the elapsed time negative, so it is clamped to zero.
	    if(elapsed < 0)
	    	elapsed = 0;
	    // Duration is in whole seconds rounded up by one; for example, 1500 ms gives 2 and 0 ms
	    // gives 1.
	    taskVO.setDuration(new Integer((int) ((elapsed/1000L)+1)));
	    taskVO.setCompleteDate(new Date(now));		
	}
	
}
