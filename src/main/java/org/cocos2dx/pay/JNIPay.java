/*
 * Bridges payment calls between native game code and PayActivity, and declares the native
 * callbacks that report results back. An instance must be constructed before pay is called,
 * because pay reads the free flag from the static instance. In free mode pay reports success at
 * once; otherwise it opens the pay screen.
 */
package org.cocos2dx.pay;

import org.cocos2dx.cpp.PayActivity;

public class JNIPay 
{
	
	public native static void paySuccess(int payID);
	public native static void payFailure(int payID);
	public native static void exitCancel();
	  
	public static boolean payok;

	private static JNIPay sInstance;
	
	//支付渠道id
	public final int Channel_ID_None 	= 0;
	public final int Channel_ID_CM 		= 1;
	public final int Channel_ID_MM 	= 2;
	public final int Channel_ID_EGame 	= 3;
	public final int Channel_ID_Unipay	= 4;
	
	
	private int mChannel = Channel_ID_None;
	private boolean mBFree = false;
	
	
	public JNIPay()
	{
		// Each construction replaces the shared instance, so the most recently created object
		// decides pay's free flag.
		sInstance = this;
	}
	
	public   void init(int _channel, boolean _free)
	{
		setChannel(_channel);
		setFree(_free);
	}
	
	public   void setFree(boolean _free)
	{
		mBFree = _free; 
	}
	
	public boolean getFree()
	{
		return mBFree;
	}
	
	
	public   void setChannel(int _channel)
	{
		mChannel = _channel;
	}
	
	public int getChannel()
	{
		return mChannel;
	}
	public static int id;
	
	/**
	 * Stores the id here and in PayActivity before dispatching; throws NullPointerException if no
	 * instance has been constructed yet.
	 */
	public static  void pay(int payID)
	{
		 id = payID;
			
		PayActivity.setPayID(payID);
		if (sInstance.mBFree)
		{
			//直接触发付费成功
			PayActivity.sendPaySuccess();
		}
		else
		{
			//触发付费界面
			PayActivity.sendPay();
		}
	}
	
	public static  void gameAbout()
	{
		PayActivity.sendGameAbout();
	}

	public static  void moreGame()
	{
		;
	}
	
	public static  void exitGame()
	{
		;
	}

	/**
	 * Always returns false.
	 */
	public static  boolean isJniMusic()
	{
		return false;
	}
}
