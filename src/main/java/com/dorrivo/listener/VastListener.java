package com.dorrivo.listener;

import java.util.List;

import unnamed.VastEvent;
import unnamed.VastModel;

/**
 * Xử lý dữ liệu trả về từ Ad
 */
public interface VastListener {

    /**
     * Hàm được gọi khi Vast tải xong.
     *
     * @param model trả về {@link VastModel} nếu tải xong Vast.
     */
    void onVastLoadFinished(VastModel model);

    /**
     * Hàm được gọi khi dữ liệu Vast đã hiển thị.
     *
     * @param impressionUrls trả về {@link List<String>} Impression tracking url nếu có.
     */
    void onVastImpression(List<String> impressionUrls);

    /**
     * Hàm được gọi khi một trong các sự kiện của Vast xảy ra
     *
     * @param vastEvent        ({@link VastEvent}) sự kiện của Vast.
     * @param eventTrackingUrl trả về {@link List<String>} Event tracking url nếu có.
     */
    void onVastEvent(VastEvent vastEvent, List<String> eventTrackingUrl);

    /**
     * Hàm được gọi khi Vast throw lỗi.
     *
     * @param errorUrls trả về {@link List<String>} Error tracking url nếu có.
     */
    void onVastError(String responseCode, List<String> errorUrls);

    /**
     * Hàm được gọi khi có sự kiện click từ video Vast.
     *
     * @param clickThroughUrl  trả về String url để mở Landing page nếu có.
     * @param clickTrackingUrl trả về String list Click tracking url nếu có.
     */
    void onVastClick(String clickThroughUrl, List<String> clickTrackingUrl);
}
