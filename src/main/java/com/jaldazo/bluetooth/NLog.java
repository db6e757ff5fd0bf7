/*
 * Wraps android.util.Log and writes every message under the fixed tag "tqlsdk". When
 * UseExternalLogger is true, each method does nothing; otherwise the D, I, W and E flags, all true
 * here, gate each level.
 */
package com.jaldazo.bluetooth;

import android.util.Log;

public class NLog {
	
    private static final String TAG = "tqlsdk";
    private static final boolean D = true;
    private static final boolean I = true;
    private static final boolean W = true;
    private static final boolean E = true;
    /**
     * Public and mutable, so any caller can turn off all logging at run time by setting it to
     * true.
     */
    public static boolean UseExternalLogger = false;
    public static void d(String text){
    	if (UseExternalLogger){
    		
    	}else{
	        if(D){
	            Log.d(TAG, text);
	        }   		
    	}
    }

    /**
     * The tag argument does not change the output; the message is logged under TAG, as in the
     * one-argument form.
     */
    public static void d(String tag,String text){
    	if (UseExternalLogger){
    		
    	}else{
	        if(D){
	            Log.d(TAG, text);
	        }   		
    	}
    } 
    
    public static void i(String text){
    	if (UseExternalLogger){
    		
    	}else{
	        if(I){
	            Log.i(TAG, text);
	        }   		
    	}
    }

    public static void i(String tag,String text){
    	if (UseExternalLogger){
    		
    	}else{
	        if(I){
	            Log.i(TAG, text);
	        }   		
    	}
    } 
    
    public static void w(String text){
    	if (UseExternalLogger){
    		
    	}else{
	        if(W){
	            Log.w(TAG, text);
	        }
    	}	
    }

    public static void w(String tag,String text){
    	if (UseExternalLogger){
    		
    	}else{
	        if(W){
	            Log.w(TAG, text);
	        }
    	}	
    } 
    
    public static void e(String text){
    	if (UseExternalLogger){
    		
    	}else{
	        if(E){
	            Log.e(TAG, text);
	        }   		
    	}
    }
    
    /**
     * Passes the exception to Log.e, so its stack trace is appended to the message.
     */
    public static void e(String text, Exception e){
    	if (UseExternalLogger){
    		
    	}else{
	        if(E){
	            Log.e(TAG,text, e);
	        }   		
    	}
    }
}
