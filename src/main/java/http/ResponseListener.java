/*
 * Receives a success flag and a result string, which is a body, a status message or error text.
 */
package http;

public interface ResponseListener {
	
    public void onResult(boolean res, String data);
    
}
