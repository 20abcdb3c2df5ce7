/*
 * Base class for transfer callbacks that keeps a running byte count and throttles calls to
 * onProgress.
 */
package com.quaviro.touch.utils;

public abstract class ProgressListener {
	
	public void onSuccess(){		
	}
	public void onFail(){		
	}
	public void onCancel(){		
	}
	public void onComplete(){		
	}
	protected long lastListened = 0;
	protected long intervalMs = 500;
	protected long transferred = 0;
	public void setOffset(long off){
		transferred = off;
	}
	public abstract void onProgress(long current, long total);
	
	public void progress(int transferedLen, long total){
		// Adds a chunk length to the running count, which setOffset can seed.
		progressTransferred(transferred + transferedLen,total);
	}
	public void progressTransferred(long transferred, long total){
		this.transferred = transferred;
		long current = System.currentTimeMillis();
		// Reports when more than intervalMs (500 by default) has passed since the last report, or
		// on every call when it is 0; the count is updated either way.
		if(current - lastListened > intervalMs || intervalMs == 0){
			lastListened = current;
			onProgress(this.transferred, total);
		}
	}
}
