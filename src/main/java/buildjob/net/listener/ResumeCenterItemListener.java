/*
 * Callback interface with one method, OnItemClick, which takes an int from_where.
 */
package buildjob.net.listener;

public interface ResumeCenterItemListener {
    void OnItemClick(int from_where);
}
