/*
 * Callback interface with one method, userLogin, which receives a String message.
 */
package buildjob.net.listener;

public interface UserLoginListener {
    void userLogin(String msg);
}
