/*
 * Copies bundled assets into the app's private files directory, following a manifest.txt stored in
 * the given asset folder. copyUsingManifest reads the manifest twice: first to count its lines,
 * then to create each directory listed after "[dirs]" and copy each file listed after "[files]",
 * skipping the "[eof]" marker. Progress is kept in a static fraction that PercentComplete returns
 * and that all instances share.
 */
package com.utility.app;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public final class AssetClass
{	
	final static boolean TRACE=false;
	final static boolean DELETE_BEFORE_COPY=false;
	static final String TAG = "AssetClass";
	private Activity activity;
	/**
	 * Fraction from 0 to 1 of manifest lines handled by the latest copy. It is not reset when a
	 * new copy starts.
	 */
	private static float copyprogress=0;
	
	public AssetClass(Activity _activity)
	{
		activity=_activity;
	}

	/**
	 * Copies in 1 KB chunks until read returns -1. Neither stream is closed here.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException
	{
	    byte[] buffer = new byte[1024];
	    int read;
	    
	    while((read = in.read(buffer)) != -1){
	      out.write(buffer, 0, read);
	    }
	}
	  
	/**
	 * srcpath is used both as the asset path and as the path under getFilesDir(), so its parent
	 * directory must already exist, which the "[dirs]" entries provide. Returns true only when the
	 * copy, flush and close all succeed.
	 */
	private boolean copyFile(final String srcpath)
	{
		final File dstpath=activity.getFilesDir();
	   InputStream in=null;
	   OutputStream out=null;
	   File f1=new File(dstpath,srcpath);
	 
	   if (TRACE) Log.d(TAG,"copy:" + f1.toString());
	   try{	   
	      in = activity.getAssets().open(srcpath);
	      out = new FileOutputStream(f1.toString());	     
	      copyFile(in, out);
	      in.close();
	      in=null;
	      out.flush();
	      out.close();
	      out=null;
	      return true;
	   }catch(Exception e){
	       // On failure the streams opened above are closed and false is returned.
	       Log.e("Error copying file", e.getMessage());
	   }finally{
	       try{ if(in!=null) in.close(); }catch(IOException e){}
	       try{ if(out!=null) out.close(); }catch(IOException e){}
	   }
	   return false;
	}
		
	/**
	 * Returns true only when the manifest has at least one line and every file copy succeeds. A
	 * missing or empty manifest, or any exception, returns false. srcdir only locates the
	 * manifest, so entries must be full asset paths.
	 */
	public boolean copyUsingManifest(final String srcdir)
	{
		boolean status=false;
		
		if (TRACE) Log.d(TAG,"AssetCopy");
	    try
	    { 
	    	int count=0;
	    	int current=0;
	    	int errors=0;
	    	boolean filemode=false;
	    	
	       BufferedReader br =new BufferedReader(new InputStreamReader(activity.getAssets().open(srcdir + "/manifest.txt")));
	       while(br.ready())
	       {
	    	   count++;
	    	   br.readLine();
	       }
	       br.close();
	      
	       if(count>0)
	       {
		       // When enabled, this clears the files directory: it deletes the children of each
		       // top-level folder, then the top-level entry itself.
		       if(DELETE_BEFORE_COPY)
			    {
				   final String path=activity.getFilesDir().getPath();
			       File page = new File(path);
			       if((page!=null)&&(page.exists()==true))
			       {
			    	   if (TRACE) Log.d(TAG,"Deleting data folder contents...");
				       if(page.isDirectory()==true)
				       {
				    	   String contents[]=page.list();
				    	   for(int i=0;i<contents.length;i++)
				    	   {
				    		   File pp = new File(path+"/"+contents[i]);
				    		   if(pp.isDirectory()==true)
				    		   {
				    			   String listb[] = pp.list();
				    			   for (int j=0;j<listb.length;j++)
				    			   {
				    			      boolean done = (new File(pp,listb[j])).delete();
				    			      if (TRACE) Log.v(TAG,"Deleted subfolder success:" + done);
				    			   }
				    		   }
				    		   boolean done=(new File(path,contents[i])).delete();
				    		   if (TRACE) Log.v(TAG,"Deleted top level folder success:" + done);
				    	   }
				       }
			       }
			    }
		       
		       BufferedReader br2 =new BufferedReader(new InputStreamReader(activity.getAssets().open(srcdir + "/manifest.txt")));
		       while(br2.ready())
		       {
		    	  current++;
		    	  String file=br2.readLine();
		    	  // Section markers only switch the mode. filemode starts false, so lines before
		    	  // any marker are treated as directories.
		    	  if(file.equals("[dirs]"))
		    	  {
		    		  filemode=false;
		    	  }
		    	  else if(file.equals("[files]"))
		    	  {
		    		  filemode=true;
		    	  }
		    	  else if(!file.equals("[eof]"))
		    	  {
			    	  if(filemode==true)
			    	  {
				    	  if(!copyFile(file))
				    		  errors++;
			    	  }
			    	  else
			    	  {
			    		  final File dstpath=activity.getFilesDir();
			    		  File f1=new File(dstpath,file);
			    		  // mkdirs also creates missing parents, so nested directories can be
			    		  // listed in any order.
			    		  f1.mkdirs();
			    	  }
		    	  }
		    	  copyprogress=(float)current/count;
		       }
		       br2.close();
		       if(errors==0)
		    	   status=true;
	       }
	    } catch (Exception e) {
	    	Log.e("Error: ", e.getMessage());
	    }
        return status;
	}	

	public static float PercentComplete()
	{
		return copyprogress;
	}
}
