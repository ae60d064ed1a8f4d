/*
 * Runs one HTTP request off the main thread and hands its outcome back as a local broadcast. A
 * caller uses executeRequest, or executeAuthorizedRequest to add a Basic Authorization header;
 * either factory logs the request and starts the task. doInBackground builds a fresh client for
 * each call, executes only the first request passed in, and puts either the response body or the
 * thrown exception into a Bundle. onPostExecute, on the main thread, wraps that Bundle in an
 * Intent carrying the caller's action and sends it through LocalBroadcastManager. A receiver
 * registered there for the same action, such as an ElnotecApiBroadcastReceiver, handles it.
 */
package com.elnotec.android.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import com.elnotec.android.sdk.objects.Subscriber;
import com.elnotec.android.sdk.util.ROXSDKLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * AsyncTask to perform an HttpUriRequest against a URL. 
 * The results are returned in the form of a {@link Bundle} sent to the provided intent action.
 *
 */
public class ApiTask extends AsyncTask<HttpUriRequest, Void, Bundle> {

    /**
     * Becomes the Intent action in onPostExecute; a receiver only gets the result if it registered
     * for this exact string.
     */
    protected String broadcastAction;

    /**
     * Used only to look up the LocalBroadcastManager instance, and held until the task finishes.
     */
    private Context context;

    /**
     * Private, so tasks can only come from the static factories, which log the request and start
     * the task in the same step.
     */
    private ApiTask(Context context, String broadcastAction) {
        this.context = context;
        this.broadcastAction = broadcastAction;
    }

    /**
     * Returns a task that has already started. An AsyncTask runs once, so calling execute on the
     * returned object again throws IllegalStateException.
     */
    public static ApiTask executeRequest(HttpUriRequest httpUriRequest, Context context, String broadcastAction) 
    {
        ApiTask task = new ApiTask(context, broadcastAction);
        
        logRequest(httpUriRequest);
        
        task.execute(httpUriRequest);
        return task;
    }
    
    public static ApiTask executeAuthorizedRequest(HttpUriRequest httpUriRequest, Context context, String broadcastAction, Subscriber subscriber) {
        //add authorization headers
		String auth = subscriber.getEmail() + ":" + subscriber.getPassword();
        //encode without line breaks so the header stays on one line
		String encodedAuth = Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
		
		// setHeader replaces any Authorization header already on the request instead of adding a
		// second one.
		httpUriRequest.setHeader("Authorization", "Basic " + encodedAuth);
		
		ApiTask task = new ApiTask(context, broadcastAction);
		
		logRequest(httpUriRequest);
        
        task.execute(httpUriRequest);
        
        return task;
    }
    
    /**
     * Logs the URI at info level and, for POST and PUT, the body at debug level. Other methods,
     * such as DELETE, log nothing here. A failure to read the body is only logged and does not
     * stop the request from being executed.
     */
    private static void logRequest(HttpUriRequest httpUriRequest) {
    	//request logging
        if (httpUriRequest instanceof HttpPost) {
            HttpPost post = (HttpPost)httpUriRequest;
            ROXSDKLog.i("Sending Elnotec API HttpPost Request to " + httpUriRequest.getURI());
            try {
                String postParameters = getParametersString(post);
                ROXSDKLog.d("Post parameters: " + postParameters);
            }
            catch (IOException ioe) {
                ROXSDKLog.exception("Problem reading POST parameters", ioe);
            }
        }
        else if (httpUriRequest instanceof HttpPut) {
            HttpPut put = (HttpPut)httpUriRequest;
            ROXSDKLog.i("Sending Elnotec API HttpPut Request to " + httpUriRequest.getURI());
            try {
                String putParameters = getParametersString(put);
                ROXSDKLog.d("Put parameters: " + putParameters);
            }
            catch (IOException ioe) {
                ROXSDKLog.exception("Problem reading PUT parameters", ioe);
            }
        }
        else if (httpUriRequest instanceof HttpGet) {
            ROXSDKLog.i("Sending ELNOTEC API HttpGet: " + httpUriRequest.getURI());
        }
    }

    /**
     * Reads the entity content line by line and joins the lines without separators, so line breaks
     * are dropped. A request with no entity yields the literal "empty".
     */
    private static String getParametersString(HttpEntityEnclosingRequest post) throws IOException {
    	String postBody;
    	if (post.getEntity() != null) {
    	    BufferedReader in = new BufferedReader(new InputStreamReader(post.getEntity().getContent()));
    	    StringBuffer sb = new StringBuffer("");
    	    String line = "";
    	    while ((line = in.readLine()) != null) {
    	        sb.append(line);
    	    }
	       postBody = sb.toString();
    	} else {
    		postBody = "empty";
    	}
    		
    	 return postBody;
    }
    
    @Override
    protected Bundle doInBackground(HttpUriRequest... httpUriRequests) {
        String responseString;
        Bundle resultBundle;
        
        try {
        	//set some params for connection
        	HttpParams params = new BasicHttpParams();
        	
        	HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        	// Used as the default charset for content that does not declare its own.
        	HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
        	HttpProtocolParams.setUseExpectContinue(params, true);
        	
        	// Times are in milliseconds: 15 seconds to connect and 30 seconds of socket
        	// inactivity. Exceeding either throws an exception, which ends up in the API_EXCEPTION
        	// branch.
        	HttpConnectionParams.setConnectionTimeout(params, 15000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            
            //set up scheme registry
            SchemeRegistry schReg = new SchemeRegistry();
            // Maps http to port 80 with plain sockets and https to port 443 with the default SSL
            // socket factory, so both URL schemes can be executed.
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            
          //create thread-safe HTTP client object and execute request
           ClientConnectionManager connMgr = new ThreadSafeClientConnManager(params, schReg);
           DefaultHttpClient httpClient = new DefaultHttpClient(connMgr, params);
          
            HttpResponse response = httpClient.execute(httpUriRequests[0]);
            // BasicResponseHandler throws for status 300 and above, so error responses are read
            // with EntityUtils instead. For example, a 422 with a JSON body reaches the receiver
            // as an ordinary API_RESPONSE string rather than as an exception.
            if (response.getStatusLine().getStatusCode() < 300) {
                BasicResponseHandler handler = new BasicResponseHandler();
                responseString = handler.handleResponse(response);
            }
            else {
                responseString = EntityUtils.toString(response.getEntity());
            }
            // The client is created for this task alone, so shutting its manager down releases its
            // connections; nothing is reused between requests.
            connMgr.shutdown();
            resultBundle = new Bundle();
            resultBundle.putString(ApiHelper.API_RESPONSE, responseString);
        }
        catch (Exception exc) {
            //any exception, bundle it up and send it back
            resultBundle = new Bundle();
            // Throwable implements Serializable, so any caught exception, including timeouts and
            // parse failures, can be placed in the Bundle as is.
            resultBundle.putSerializable(ApiHelper.API_EXCEPTION, exc);
        }
        return resultBundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        // Runs on the main thread after doInBackground; the extras hold exactly one of the two
        // result keys.
        Intent intent = new Intent(broadcastAction);
        intent.putExtras(result);
        // Local broadcasts reach only receivers registered with LocalBroadcastManager in the same
        // process, not those declared or registered through the Context.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
