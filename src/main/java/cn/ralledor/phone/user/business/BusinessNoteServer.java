/*
 * Holds its own NetDataInteraction and turns a business-note JSON reply into a list of Dynamichtml
 * entries. It reads the dynamichtmls array and copies each element's code, htmldata, funcname and
 * description strings.
 */
package cn.ralledor.phone.user.business;

import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.bean.Dynamichtml;
import cn.ralledor.phone.gxapp.dataoperate.BusinessNoteHandler;
import cn.ralledor.phone.gxapp.dataoperate.NetDataInteraction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessNoteServer extends BusinessNoteHandler {

    private NetDataInteraction ndi = new NetDataInteraction();

    public void getBusinessNote(String orderNo,
                                BaseHandler<ArrayList<HashMap<String, String>>> handler) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("code", orderNo));
    }

    /**
     * 解析业务提示的json
     */
    private List<Dynamichtml> netToGetDynamichtml(String json) throws JSONException {
        // getJSONArray throws JSONException when the key is missing or not an array, so that case
        // reaches the caller as an exception. An empty array returns an empty list.
        List<Dynamichtml> dynamichtmls = new ArrayList<Dynamichtml>();
        JSONObject jO = new JSONObject(json);
        JSONArray jsonArray = jO.getJSONArray("dynamichtmls");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                Dynamichtml dynamichtml = new Dynamichtml();
                // Each element must be an object that holds all four string keys. One missing key
                // throws and drops the whole list, so no partial result is returned.
                JSONObject jubject = jsonArray.getJSONObject(i);
                dynamichtml.setCode(jubject.getString("code"));
                dynamichtml.setHtmldata(jubject.getString("htmldata"));
                dynamichtml.setFuncname(jubject.getString("funcname"));
                dynamichtml.setDescription(jubject.getString("description"));
                dynamichtmls.add(dynamichtml);
            }
        }
        return dynamichtmls;
    }


}
