/*
 * Samples overall CPU usage about once a second on a background thread and keeps the last ten busy
 * percentages. Start launches the loop unless it is already running, and Stop lets the loop end
 * after its current sleep. Each sample compares the aggregate counters from /proc/stat with the
 * previous reading, so the first reading only sets a baseline.
 */
package com.lanvezo.client.epg;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class CpuStatChecker {
	private boolean m_bRunning = false;
	private boolean m_bRunFlag = false;
	
	private long m_luser = 0;
	@SuppressWarnings("unused")
	private long m_lnice = 0;
	@SuppressWarnings("unused")
	private long m_system = 0;
	private long m_idle = 0;
	@SuppressWarnings("unused")
	private long m_iowait = 0;
	@SuppressWarnings("unused")
	private long m_irq = 0;
	@SuppressWarnings("unused")
	private long m_softirq = 0;
	
	/**
	 * Ring buffer: m_nIndex is the next slot to write and wraps to 0, and m_nCount grows to at
	 * most 10 and counts the filled slots.
	 */
	private long[] m_aryStat = new long[10];
	private int m_nIndex = 0;
	private int m_nCount = 0;
	private long m_lPrevSum = 0;
	private long m_lPrevIdle = 0;
	
	public CpuStatChecker()
	{
	}
	
	public void Start()
	{
		if( !this.m_bRunning )
		{
			this.m_bRunFlag = true;
			(new Thread(new Runnable(){
				public void run() {
					m_bRunning = true;
					try {
						while( m_bRunFlag )
						{
							checkCpuStat();
							Thread.sleep(1000);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					m_bRunning = false;
		}})).start();
		}
	}
	
	public boolean IsRunning()
	{
		return this.m_bRunning;
	}

	
	public void Stop()
	{
		// Only asks the loop to end; IsRunning stays true until the thread wakes from its sleep
		// and sees the flag.
		this.m_bRunFlag = false;
		
	}
	
	private void checkCpuStat()
	{
		Process ps = null;
		try {
			ps = Runtime.getRuntime().exec("cat /proc/stat"); 
			InputStreamReader ir=new InputStreamReader(ps.getInputStream()); 
			LineNumberReader input = new LineNumberReader(ir); 
			String str = null; 

			while((str = input.readLine())!= null)
			{
				str = str.toLowerCase();
				// The trailing space matches the aggregate line but not per-core lines such as
				// cpu0; the loop breaks after it.
				if( str.indexOf( "cpu ") >= 0)
				{
					String[] aryItems = str.split(" ");
					m_luser = Long.valueOf(aryItems[2]);
					m_lnice = Long.valueOf(aryItems[3]);
					m_system = Long.valueOf(aryItems[4]);
					m_idle = Long.valueOf(aryItems[5]);
					m_iowait = Long.valueOf(aryItems[6]);
					m_irq = Long.valueOf(aryItems[7]);
					m_softirq = Long.valueOf(aryItems[8]);
					long lCurStatSum = m_luser + m_lnice + m_system + m_idle + m_iowait + m_irq + m_softirq;
					
					if( m_lPrevSum != 0)
					{
						float idleDiff = (m_idle - m_lPrevIdle);
						float totalDiff = (lCurStatSum - m_lPrevSum);
						
						// Share of elapsed ticks spent idle: idle rising by 75 while the total
						// rises by 100 gives 0.75, stored as 25 percent busy.
						float idleRate = idleDiff / totalDiff;
						
						m_aryStat[m_nIndex] = (long) ((1-idleRate) * 100);
						if( m_nCount < m_aryStat.length )
						{
							m_nCount ++;
						}
						
						m_nIndex ++;
						if( m_nIndex >= m_aryStat.length)
						{
							m_nIndex = 0;
						}
					}
					
					m_lPrevSum = lCurStatSum;
					m_lPrevIdle = m_idle;
					
					break;
				}
			} 
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not parsing succeeded, closing all three process streams and
			// destroying the process.
			if( ps != null )
			{
				closeQuietly(ps.getInputStream());
				closeQuietly(ps.getOutputStream());
				closeQuietly(ps.getErrorStream());
				ps.destroy();
			}
		}
	}
	
	private static void closeQuietly(java.io.Closeable c)
	{
		try {
			c.close();
		} catch (IOException e) {
		}
	}
	
	public long GetAvgCpuStat()
	{
		long lAvg = 0;
		int nIndex = 0;
		while( nIndex < m_aryStat.length )
		{
			if( nIndex >= m_nCount )
			{
				break;
			}
			
			lAvg += m_aryStat[nIndex];
			nIndex ++;
		}
		
		// Slots fill from 0, so the first m_nCount entries are the stored samples; integer
		// division truncates, e.g. 25, 30 and 40 give 95 / 3 = 31, and no samples give 0.
		return nIndex == 0 ? 0 : (lAvg / nIndex);
	}
}
