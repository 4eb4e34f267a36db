/*
 * Callback interface with one method, loadNearBy, which receives a list of BbsAddrBean.
 */
package buildjob.net.listener;

import buildjob.net.bean.BbsAddrBean;

import java.util.List;

public interface LoadNearbyPositionListener {
    void loadNearBy(List<BbsAddrBean> dataList);
}
