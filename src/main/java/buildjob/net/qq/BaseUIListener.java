/*
 * Extends the Tencent login listener with an extra doComplete(JSONObject) callback and redeclares
 * its cancel, complete and error callbacks unchanged.
 */
package buildjob.net.qq;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public interface BaseUIListener extends IUiListener {
	public void doComplete(JSONObject values);

	@Override
	public void onCancel();

	@Override
	public void onComplete(JSONObject values);

	@Override
	public void onError(UiError e);

}
