/*
 * Callback interface with one method, loadSuggestion, which receives a list of BbsAddrBean.
 */
package buildjob.net.listener;

import buildjob.net.bean.BbsAddrBean;

import java.util.List;

public interface LoadSuggestionSearchListener {
    void loadSuggestion(List<BbsAddrBean> list);
}
