/*
 * Runs "cat /proc/cpuinfo" as a process and reads its output into one string of lines, each ending
 * in CRLF. CheckHardwareFunc searches that text for ARMv7 and neon to decide whether the hardware
 * is enough.
 */
package com.lanvezo.demo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class GetType
{
	//硬件层面是否满足要求
	public static boolean CheckHardwareFunc()
	{
		String strPi=GetProcessorInfo();
		//只要有ARMv7,neon两特性即可
		return strPi.indexOf("ARMv7")>0&&strPi.indexOf("neon")>0;
	}
	public static String GetProcessorInfo()
	{
		String info = null;
		Process ps = null;
		 try {
		   	ps = Runtime.getRuntime().exec("cat /proc/cpuinfo");
		   	InputStreamReader ir = new InputStreamReader(ps.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			// Set to empty only after exec succeeds, so an IOException from exec leaves info null.
			info="";
			String strLine = "";  
			while ((strLine = input.readLine()) != null){
				info+=strLine;
				info+="\r\n";
				if (strLine.indexOf("BogoMIPS") >= 0)
				{
					strLine = strLine.replace("BogoMIPS", "").replace(":", "").replace(" ","");
				}
			}
		 }catch (IOException e) {
			 e.printStackTrace();
		 } finally {
			 // Closes the three process streams, then destroys the process, whether reading
			 // succeeded or not.
			 if (ps != null) {
				 try {
					 ps.getInputStream().close();
					 ps.getOutputStream().close();
					 ps.getErrorStream().close();
				 } catch (IOException e) {
					 e.printStackTrace();
				 }
				 ps.destroy();
			 }
		 }
		 return info;
	}
}
