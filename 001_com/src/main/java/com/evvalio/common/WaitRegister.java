package com.evvalio.common;

/**
 * This class can be used when running a worker thread that processes items
 * handed over by some other process.  The worker thread waits until a request
 * is made and then processes the requested item.  The primary entry point of
 * interest is the call-back method which defaults to doing nothing.  The
 * method request can then be called to queue a new request.
 */
public class WaitRegister<T>
{
	/**
	 * Guards stopThread, newRequestWaiting and item, along with every wait and notify.
	 */
	private final Object monitor = new Object();
	private boolean stopThread;
	private boolean newRequestWaiting;
	private T item; // the item to process

	/**
	 * This method handles the processing of the waiting item.  The default
	 * implementation is to do nothing.
	 */
	protected void callback(T item)
	{
	}

	/**
	 * Starts running a watchdog thread.  The thread "hibernates" until
	 * triggered by an external process making a request. At that point,
	 * the thread awakens and passes the requested item to the callback.
	 * The thread keeps running until stopThread is called.
	 *
	 * @param threadName     the thread's identifying name
	 */
	public void startThread(final String threadName)
	{
		stopThread = false;

		Thread thread = new Thread(threadName)
		{
			public void run()
			{
				// When a stop and a request are both pending, the stop wins and the pending item
				// is never passed to callback.
				while ( !isThreadStopped() )
				{
					// sleep until the request register is triggered
					waitForNextRequest();

					// the thread may have been stopped also
					if ( !isThreadStopped() )
					{
						// A request made while callback runs sets the flag again, so the loop runs
						// one more time.
						T item = clearRequest();

						// process the requested item
						callback(item);
					}
				}
			}
		};

		thread.start();
	}

	/**
	 * Stops the worker thread.
	 */
	public void stopThread()
	{
		synchronized ( monitor )
		{
			stopThread = true;
			monitor.notify();
		}
	}

	/**
	 * Makes a request for processing.
	 */
	public void request(T item)
	{
		synchronized ( monitor )
		{
			newRequestWaiting = true;
			// Only the latest item is kept: request(a) then request(b) before the worker wakes
			// gives a single callback(b).
			this.item = item;
			monitor.notify();
		}
	}

	/**
	 * Resets the state of the waiting register.
	 */
	public T clearRequest()
	{
		synchronized ( monitor )
		{
			newRequestWaiting = false;
			T oldItem = item;
			item = null;

			return oldItem;
		}
	}

	/**
	 * Returns true if the register has been asked to stop the waiting thread.
	 */
	private boolean isThreadStopped()
	{
		synchronized ( monitor )
		{
			return stopThread;
		}
	}

	/**
	 * Blocks the call until a next request is received.
	 */
	private void waitForNextRequest()
	{
		synchronized ( monitor )
		{
			// The loop re-checks both flags after every wake, so spurious wakeups and a missed
			// notify do no harm.
			while ( !newRequestWaiting && !stopThread )
			{
				try
				{
					monitor.wait();
				}
				catch ( InterruptedException e )
				{
					// An interrupt does not end the wait; the loop checks the flags and waits
					// again.
					e.printStackTrace();
				}
			}
		}
	}
}
