/*
 * Downloads one URL on its own thread into "<name>.tmp" and can resume after an interruption.
 * Progress is kept as two longs, bytes written and total length, in a "<base>.rbd" file beside it.
 * The constructor reads them back, run() asks the server for the length and restarts from zero if
 * it changed, then fetch() requests byte ranges from nStartPos and writes through EQFileAccess.
 * Positions are saved after each connection, and on completion the .tmp file replaces the final
 * file. The listener gets progress, stop, finish and error calls.
 */
package com.evtanix.android.service.update;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class EQSiteFileFetch extends Thread
{

	private EQSiteInfoBean siteInfoBean = null; //文件信息Bean
	/**
	 * Bytes already written, which is also the first byte asked for in the next range request.
	 */
	private long nStartPos;//开始位置
	/**
	 * Target length; the download is complete when nStartPos reaches it.
	 */
	private long nEndPos;//结束位置
	private long nFileLength;//文件长度
	public final static int SHOW_ERROR_DIALOG = 1;
	
	/**
	 * Stays null when the file name has no '.'.
	 */
	private File tmpFile;//保存下载信息的文件
	private EQFileAccess fileAccess;
	private DataOutputStream output;//写下载信息文件输出流
	private static final int BUFFER_LENGTH = 4096;	// 缓冲区大小
	/**
	 * True when no saved positions exist; run() then gets the length and saves it before
	 * downloading.
	 */
	private boolean bFirst = true;//判断是不是第一次下载
	/**
	 * Volatile so a setStop call from another thread is seen by the read loop.
	 */
	private volatile boolean bStop;//停止下载

	private OnNotifyDownloadListener onNotifyDownloadListener;//下载状态监听
	public  interface OnNotifyDownloadListener
	{
		/**
		 * @功能: 通知下载进度
		 * @param fileName - 下载文件的名字
		 * @param bFirst - 是否第一次开始下载
		 * @param currentPosition - 下载文件的当前位置
		 * @param endPosition - 下载文件的结束位置
		 */
		public void onNotifyProgress(String fileName, boolean bFirst, long currentPosition, long endPosition);
		/**
		 * @功能: 通知下载停止下载
		 */
		public void onNotifyStoped();
		/**
		 * @功能: 文件下载完成,
		 * @param filePath - 下载文件的保存路径
		 * @param fileName - 下载文件的名字
		 */
		public void onNotifyfinish(String filePath, String fileName);
		/**
		 * @功能: 文件下载出错
		 * @param msg - 错误提示信息
		 */
		public void onNotifyDownLoadError(String msg);

	}

	/**
	 * @功能: 构造方法，获取可下载和下载完成的位置
	 * @param siteInfoBean 断点下载文件实体Bean
	 */
	public EQSiteFileFetch(EQSiteInfoBean siteInfoBean) throws IOException
	{
		this.siteInfoBean = siteInfoBean;
		String sFilePath = siteInfoBean.getFilePath() + File.separator + siteInfoBean.getFileName();

		String sTemp = siteInfoBean.getFileName();
		if (sTemp != null && !"".equals(sTemp))
		{
			// For example, "app.apk" in folder "d" gives the side file "d/app.rbd".
			int insertContentPos = sTemp.lastIndexOf('.');
			if (insertContentPos != -1)
			{
				String contentFileName = sTemp.substring(0, insertContentPos);
				tmpFile = new File(siteInfoBean.getFilePath() + File.separator + contentFileName + ".rbd");

			}
		}

		if (tmpFile != null && tmpFile.exists())
		{
			bFirst = false;
			read_nPos();
			// An end of -1 read back is handled as a new download.
			if (nEndPos == -1)
			{
				bFirst = true;
			}
		} else
		{
			// A new download starts at the bean's offset; the end is replaced in run() by the
			// server's length.
			nStartPos = siteInfoBean.getSplitter();
			nEndPos = siteInfoBean.getSplitter();
		}
		sFilePath += ".tmp";
		fileAccess = new EQFileAccess(sFilePath, nStartPos);
		
	}

	public void setOnNotifyDownloadListener(OnNotifyDownloadListener listener)
	{
		this.onNotifyDownloadListener = listener;
	}
	/**
	 * @功能: 设置停止下载
	 */
	public void setStop()
	{
		this.bStop = true;
	}
	/**
	 * @功能: 删除临时下载文件
	 */
	public void deleteTempFile()
	{
		try
		{
			// Waits 100 ms before deleting; an interrupt only shortens the wait.
			Thread.sleep(100);
		} catch (InterruptedException e1)
		{
		}

		if (tmpFile != null && tmpFile.exists())
		{
			tmpFile.delete();
		}

		String sFilePath = siteInfoBean.getFilePath() + File.separator + siteInfoBean.getFileName() + ".tmp";
		File tempFile = new File(sFilePath);
		if (tempFile.exists())
		{
			tempFile.delete();
		}
	}

	@Override
	public void run()
	{
		// This local shadows the field of the same name.
		long nFileLength = getFileSize();
		//如果nFileLength小于等于0则提示出错并返回
		Log.i("TEST", "nFileLength = " + nFileLength);
		Log.i("TEST", "nEndPos =" + nEndPos);
		if (bFirst)
		{
			Log.i("TEST", "bFirst = true");
			// Both the -1 for an exception and the -2 for a non-200 reply from getFileSize end up
			// here.
			if (nFileLength <= 0)
			{
				Log.i("TEST", "服务器异常 ");
				onNotifyDownloadListener.onNotifyDownLoadError("后台服务器维护中。暂不能下载，请稍候重试");
				return;
			}
			// For example, a server length of 1048576 becomes the target and is written to the
			// side file before any data.
			nEndPos = nFileLength;
			write_nPos();
		} else
		{
			//文件大小改变时，删除临时文件并重新下载
			if (nEndPos != 0 && nFileLength != nEndPos)
			{
				if (nFileLength <= 0)
				{
					onNotifyDownloadListener.onNotifyDownLoadError("后台服务器维护中。暂不能下载，请稍候重试");
					return;
				}
				// For example, a saved end of 1000 against a server length of 1200 deletes both
				// files and restarts at 0 with end 1200.
				deleteTempFile();
				nStartPos = 0;
				
				try
				{
					String sFilePath = siteInfoBean.getFilePath() + File.separator + siteInfoBean.getFileName() + ".tmp";
					// The old writer is closed and a new one is opened at offset 0 on the
					// recreated path.
					fileAccess.close();
					fileAccess = new EQFileAccess(sFilePath, nStartPos);
				} catch (IOException e)
				{
					e.printStackTrace();
					onNotifyDownloadListener.onNotifyDownLoadError("好像出错了，请重试！");
					return;
		
				}
				nEndPos = nFileLength;
				write_nPos();
			}
		}
		
		// Blocks until the range is done, a stop is requested or a connection fails.
		fetch();
		
		// Only a full download is renamed; otherwise the .tmp and .rbd files stay so a later run
		// can resume.
		if (nEndPos == nStartPos)//判断是否下载完成
		{
			fileAccess.close();
			if (tmpFile != null)
			{
				tmpFile.delete();
			}
			
			String sFilePathTmp = siteInfoBean.getFilePath() + File.separator + siteInfoBean.getFileName();
			String sFilePath = sFilePathTmp + ".tmp";
			File tmpDataFile = new File(sFilePath);
			File dataFile = new File(sFilePathTmp);
			
			if (dataFile.exists())
			{
				dataFile.delete();
			}
			// Any existing file with the final name is deleted first, then the .tmp file is
			// renamed into place.
			tmpDataFile.renameTo(dataFile);
			if(onNotifyDownloadListener!=null){
				
				onNotifyDownloadListener.onNotifyfinish(siteInfoBean.getFilePath(), siteInfoBean.getFileName());
			}
			
			

		} else if (nEndPos > nStartPos)
		{
		}
	}

	/**
	 * @功能: 利用线程开始下载数据
	 */
	public synchronized void fetch()
	{
		// True only for the first progress call of this fetch.
		boolean bProgress = true;
		// The outer loop reconnects from nStartPos after a connection that ended early, until the
		// end is reached, stop is set or a connection fails.
		while (nStartPos < nEndPos && !bStop)
		{
			HttpURLConnection httpConnection = null;
			try
			{
				URL url = new URL(siteInfoBean.getSiteURL());
				httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setRequestProperty("User-Agent", "NetFox");
				// For example, nStartPos 4096 asks for "bytes=4096-".
				String sProperty = "bytes=" + nStartPos + "-";
				httpConnection.setRequestProperty("RANGE", sProperty);
				
				// Any status above 400 ends the loop; 400 itself is read as data only from offset 0.
				if (httpConnection.getResponseCode() > 400)// 判断HTTP响应的状态值。如果大于400 则不给于下载。
				{
					break;
				}
				// Resuming needs a 206 Partial Content reply; any other status ends the fetch
				// instead of writing data that starts at the wrong offset.
				if (nStartPos > 0 && httpConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
				{
					break;
				}
				
				InputStream input = httpConnection.getInputStream();

				byte[] b = new byte[BUFFER_LENGTH];
				int nRead ;
				
				// Reads in 4096-byte chunks until the stream ends, the target length is reached or
				// a stop is set.
				while ((nRead = input.read(b, 0, b.length)) > 0 && (nStartPos < nEndPos) && !bStop)
				{
					int nWriteLength = (int) nRead;
					// The position moves forward by the count that fileAccess.write reports.
					nStartPos += fileAccess.write(b, 0, nWriteLength);
					// The 200 ms pause after each chunk limits speed to about 4096 × 5 = 20480
					// bytes per second.
					Thread.sleep(200);
					if (onNotifyDownloadListener != null)
					{
                        onNotifyDownloadListener.onNotifyProgress(siteInfoBean.getFileName(), bProgress, nStartPos, nEndPos);
					}
					bProgress = false;
				}
				// Saving after each connection lets a later run resume from here.
				write_nPos();
			} catch (Exception e)
			{
				
				write_nPos();
				e.printStackTrace();
				// A failed connect or read ends the fetch like an HTTP error; the saved positions
				// let a later run resume.
				break;
			} finally
			{
				if (httpConnection != null)
				{
					httpConnection.disconnect();
				}
				// Runs after every connection attempt, including the one that completes, so a
				// download that needs several connections reports a stop several times.
				onNotifyDownloadListener.onNotifyStoped();
			}
			
		}
	}

	/**
	 * @功能: 获取下载文件的长度
	 * @return 返回下载文件大小，下载失败返回-1，服务器维护返回-2
	 */
	public long getFileSize()
	{
		// Stays -1 if an exception occurs. A 200 reply gives getContentLength, which is itself -1
		// when the server sends no length.
		int nFileLength = -1;
		HttpURLConnection httpConnection = null;
		try
		{

			URL url = new URL(siteInfoBean.getSiteURL());
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "NetFox");
			httpConnection.connect();
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK)//如果响应的状态等于200才认为连接成功、否则可能是发生了其它错误
			{
				nFileLength = httpConnection.getContentLength();
			} else {
				return -2;//服务器维护中。
			}
			
		} catch (NumberFormatException e)
		{
			e.printStackTrace();
			handException();

		} catch (MalformedURLException e)
		{
			e.printStackTrace();
			handException();

		} catch (UnknownHostException e)
		{
			e.printStackTrace();
			handException();		

		} catch (IOException e)
		{
			e.printStackTrace();
			handException();
			
		} catch (Exception e)
		{
			
			handException();
			e.printStackTrace();
		} finally
		{
			if (httpConnection != null)
			{
				httpConnection.disconnect();
			}
		}
		return nFileLength;
	}

	/**
	 * @功能: 处理下载异常 ,关闭所有下载提示框
	 */
	private void handException()
	{
		// Every failure in getFileSize only reports a stop here; run() then reports the error.
		onNotifyDownloadListener.onNotifyStoped();
	}


	/**
	 * 
	 * @功能: 把下载位置写入到下载信息文件中，用于断点续传
	 */
	private synchronized void write_nPos()
	{

		try
		{
			// Rewrites the whole side file each time as 16 bytes: start position, then end
			// position.
			output = new DataOutputStream(new FileOutputStream(tmpFile));
			output.writeLong(nStartPos);
			output.writeLong(nEndPos);
			output.close();

		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (output != null)
			{
				try
				{
					output.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * @功能: 从下载信息文件中读取位置，用于断点续传
	 */
	private void read_nPos()
	{
		DataInputStream input = null;
		try
		{
			// Reads back in the same order that write_nPos writes.
			input = new DataInputStream(new FileInputStream(tmpFile));
			nStartPos = input.readLong();
			nEndPos = input.readLong();
			input.close();

		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (input != null)
			{
				try
				{
					input.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * @功能: 关闭流
	 */
	public void close()
	{
		// Closes the streams only; setStop is what ends the loop.
		if (output != null)
		{
			try
			{
				output.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		if (fileAccess != null)
		{
			fileAccess.close();
		}
	}

	

}
