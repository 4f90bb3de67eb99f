package com.aldabex.mobile.common.network;

import com.aldabex.mobile.common.Q;
import com.aldabex.mobile.common.S;
import com.aldabex.mobile.common.SDKLogger;
import com.aldabex.mobile.common.T;
import com.aldabex.mobile.common.g;
import com.aldabex.mobile.common.h;
import com.aldabex.mobile.common.network.requests.BaseNetworkRequest;
import com.aldabex.mobile.common.network.requests.POSTBodyRequest;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;

/**
 * Driver for basic HTTP requests.
 */
public class NetworkHelper
{
	private static final String TAG = "NetworkHelper";
	
	// Current queued requests count
	private final AtomicInteger mCurrentRequestsCount = new AtomicInteger(0);
	
	// Executor for queued requests and scheduled retries
	private final ScheduledExecutorService mExecutor;
	
	// Network Configurations for this client
	private final NetworkConfiguration mNetworkConfiguration;
	
	// Http client
	private final HttpRestfulClient mClient;
	
	/**
	 * Create new NetworkHelper with default configuration
	 */
	public NetworkHelper()
	{
		this(new h(), new HttpRestfulClient(new g()));
	}
	
	/**
	 * Create new NetworkHelper with specific configuration
	 *
	 * @param configuration the configuration to work with
	 * @param client        the client to use
	 */
	public NetworkHelper(NetworkConfiguration configuration, HttpRestfulClient client)
	{
		mClient = client;
		mNetworkConfiguration = configuration;
		// A non-positive configured pool size falls back to one thread.
		int executorPoolSize = configuration.getThreadPoolSize() > 0 ? configuration.getThreadPoolSize() : 1;
		mExecutor = Executors.newScheduledThreadPool(executorPoolSize);
	}
	
	private void attemptRetry(final BaseNetworkRequest request)
	{
		try
		{
			SDKLogger.w(TAG, "Attempt retry for request " + request.getRequestId() + "(" + request.getRetriesCount() + ")");
			// The retry runs after the configured interval in milliseconds. If scheduling throws,
			// the request is finished through handleException.
			mExecutor.schedule(new T(this, request), mNetworkConfiguration.getIntervalBetweenRetries(), TimeUnit.MILLISECONDS);
		}
		catch (Throwable e)
		{
			handleException(e, request);
		}
	}
	
	private void callResultListener(BaseNetworkRequest request, NetworkResult result)
	{
		INetworkResponseListener resultListener = request.getResultListener();
		if (resultListener != null)
		{
			resultListener.onResponse(request, result);
		}
	}
	
	public static void closeQuietly(Closeable closeable)
	{
		if (closeable == null) return;
		
		try
		{
			closeable.close();
		}
		catch
		(IOException ioe)
		{
			// ignore
		}
	}
	
	private void handleException(Throwable throwable, BaseNetworkRequest request)
	{
		// Reports the failure with code -1; handleNetworkResult retries it or drops the count.
		handleNetworkResult(new NetworkResult(-1, "Error queuing request", throwable), request);
	}
	
	private void handleNetworkResult(NetworkResult result, BaseNetworkRequest request)
	{
		if (!result.isSuccessful())
		{
			SDKLogger.w(TAG, "Request " + request.getRequestId() + " failed with error: " + result.getResponseString());
			// Advances the endpoint option before the retry check, so the next attempt may target
			// a different endpoint.
			request.incrementEndpointOption();
			if (hasRemainingAttempts(request))
			{
				attemptRetry(request);
				// The count is not decremented while a retry is pending. It only drops once the
				// listener gets the final result.
				return;
			}
		}
		
		callResultListener(request, result);
		mCurrentRequestsCount.decrementAndGet();
		SDKLogger.v(TAG, "Finished handling request. Total active requests after finish: " + mCurrentRequestsCount);
	}
	
	private boolean hasRemainingAttempts(BaseNetworkRequest request)
	{
		// Increments the retry count as a side effect. With maxRetries 3, counts 1 to 3 pass,
		// allowing 3 retries and 4 attempts in total.
		return request.incrementAndGetRetriesCount() <= mNetworkConfiguration.getMaxRetries();
	}
	
	public final void internalQueueRequest(BaseNetworkRequest request)
	{
		SDKLogger.d(TAG, "Starting handling request - " + request.getRequestId());
		HttpRestfulClient.Connection connection = null;
		try
		{
			S connectionListener = new S(this, request);
			// The request type with ordinal 1 is sent as POST, every other type as GET
			if (request.getRequestType().ordinal() != 1)
			{
				connection = mClient.get(request.getUrl(), request.getHeaders(), connectionListener);
			}
			else
			{
				connection = mClient.post(request.getUrl(), request.getHeaders(), connectionListener);
			}
			
			// Maybe has request body
			if (request instanceof POSTBodyRequest && ((POSTBodyRequest) request).hasRequestBody())
			{
				// Closing the writer closes the request stream before the response is read into
				// the result.
				try (Writer writer = new BufferedWriter(new OutputStreamWriter(connection.os, StandardCharsets.UTF_8)))
				{
					String bodyRequest = ((POSTBodyRequest) request).getRequestBody().toString();
					writer.write(bodyRequest);
					SDKLogger.d(TAG, "BODY: " + bodyRequest);
				}
			}
			
			NetworkResult result = new NetworkResult(connection);
			handleNetworkResult(result, request);
		}
		catch (Throwable e)
		{
			handleException(e, request);
		}
		finally
		{
			// Runs on success and failure alike. closeQuietly ignores a null connection from an
			// early failure.
			closeQuietly(connection);
		}
	}
	
	/**
	 * Applies the timeout for the request
	 *
	 * @param urlConnection the connection to set timeouts on
	 * @param request       the request associated with this connection
	 */
	public final void setSocketTimeoutForRequest(HttpsURLConnection urlConnection, BaseNetworkRequest request)
	{
		float backoffMultiplier = mNetworkConfiguration.getTimeoutBackoffMultiplier();
		int initialTimeout = mNetworkConfiguration.getInitialSocketTimeout();
		int retryCount = request.getRetriesCount();
		float currentTimeout = request.getCurrentSocketTimeoutMs();
		
		if (retryCount == 0)
		{
			// The first attempt uses the initial timeout. Each retry grows the previous one by the
			// multiplier: 10000 ms with 0.5 gives 15000, then 22500.
			currentTimeout = initialTimeout;
		}
		else if (retryCount > 0)
		{
			currentTimeout += (currentTimeout * backoffMultiplier);
		}
		
		request.setCurrentSocketTimeoutMs(currentTimeout);
		// Only the connect timeout is set, rounded to whole milliseconds.
		urlConnection.setConnectTimeout(Math.round(currentTimeout));
		
		if (retryCount > mNetworkConfiguration.getMaxRetries())
		{
			SDKLogger.e(TAG, "Request " + request.getRequestId() + " timed out with no retries left");
		}
	}
	
	/**
	 * Get request queue size
	 *
	 * @return number of queued requests
	 */
	public int getQueueSize()
	{
		return mCurrentRequestsCount.intValue();
	}
	
	/**
	 * Queues request to be executed later
	 *
	 * @param request the request to execute
	 * @return true if request was queued correctly, false otherwise
	 */
	public boolean queueRequest(BaseNetworkRequest request)
	{
		try
		{
			// Counted before submitting so the task cannot finish and decrement first.
			mCurrentRequestsCount.incrementAndGet();
			mExecutor.submit(new Q(this, request));
			return true;
		}
		catch (Exception e)
		{
			// Fall silently, log only
			SDKLogger.e(TAG, "Failed to queue request!! ", e);
			// Undoes the increment when submission is rejected, keeping the queue size accurate.
			mCurrentRequestsCount.decrementAndGet();
		}
		
		return false;
	}
}
