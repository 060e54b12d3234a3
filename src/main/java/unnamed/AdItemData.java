package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * One ad zone of the "ads_sub_pr" list of the ads settings (android_ads_live).
 */
public class AdItemData {
    @SerializedName("id")
    private String id = "";

    public String getId() {
        return id;
    }
}
