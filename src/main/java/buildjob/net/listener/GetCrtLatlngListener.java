/*
 * Callback interface with one method that receives a Baidu map LatLng coordinate.
 */
package buildjob.net.listener;

import com.baidu.mapapi.model.LatLng;

public interface GetCrtLatlngListener {
    void getCrtLatlng(LatLng latLng);
}
