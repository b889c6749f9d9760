// Stand-in for DSBridge's CompletionHandler (the answer of an asynchronous native method to the page).
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);
}
