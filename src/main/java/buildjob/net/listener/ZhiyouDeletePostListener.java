/*
 * Callback interface with one method, deletePost, which receives an int id.
 */
package buildjob.net.listener;

public interface ZhiyouDeletePostListener {
    void deletePost(int id);
}
