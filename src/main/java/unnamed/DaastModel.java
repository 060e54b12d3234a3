/*
 * Reads ad fields out of a parsed DAAST XML Document with XPath on first request and caches each
 * result in a public field. Each getter returns the cached field when it is set. Otherwise it
 * queries the document and caches only a non-empty or positive result, so an absent value is
 * searched again on every call. Exceptions inside a getter are logged and swallowed, so callers
 * get null, 0 or a partial result instead of an exception. getDurationNumber and percent progress
 * offsets depend on getDurationText, getMediaFilePicked depends on getMediaFiles, and validate
 * calls every getter in turn to fill all the fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class DaastModel {

    /**
     * Used as the log tag in every Logger call here. It is not final.
     */
    public static String TAG = "DAASTModel";

    /**
     * Every XPath query in this class runs against this document.
     */
    public Document document = null;
    public String sourceUrl = null;
    public String durationText = null;
    /**
     * A value of 0 means not yet parsed, because getDurationNumber caches only values above zero.
     */
    public int durationNumber = 0;
    public String title = null;
    public String description = null;
    public String companionCover = null;
    public String companionClickThrough = null;
    public AdClicks audioClicks = null;
    /**
     * mediaFiles holds every parsed MediaFile element, and mediaFile holds the one returned by
     * MediaFilePicker.
     */
    public List<MediaFile> mediaFiles = null;
    public MediaFile mediaFile = null;
    public List<String> impressions = null;
    public List<String> errorUrls = null;
    /**
     * Keys come from the Tracking event attribute. Progress events are kept apart, under their
     * offset, in progressTrackingUrls.
     */
    public HashMap<VastEvent, List<String>> eventTrackingUrls = null;
    public HashMap<Integer, List<String>> progressTrackingUrls = null;

    /**
     * Selects //VideoClicks or //AdInteractions in getAudioClicks.
     */
    public boolean videoAd = false;

    public DaastModel(Document document, String sourceUrl, boolean videoAd) {
        this.videoAd = videoAd;
        this.document = document;
        this.sourceUrl = sourceUrl;
    }

    /**
     * Unlike the other getters, this one caches the AdClicks even when no click element was found,
     * because it checks only that the node list is non-null.
     */
    public AdClicks getAudioClicks() {
        AdClicks local = null;
        try {
            Logger.debug(TAG, "getAudioClicks");
            if (audioClicks != null) {
                local = audioClicks;
            } else {
                XPath xpath = XPathFactory.newInstance().newXPath();
                String query = isVideoAd() ? "//VideoClicks" : "//AdInteractions";
                NodeList node = (NodeList) xpath.evaluate(query, document, XPathConstants.NODESET);
                if (node != null) {
                    local = new AdClicks();
                    for (int i = 0; i < node.getLength(); i++) {
                        // Walks the children of every matching element, including text nodes.
                        // Their names, such as #text, match none of the three branches, so they
                        // are skipped.
                        NodeList clicks = node.item(i).getChildNodes();
                        for (int j = 0; j < clicks.getLength(); j++) {
                            Node c = clicks.item(j);
                            String name = c.getNodeName();
                            if (name.equalsIgnoreCase("ClickTracking")) {
                                local.getClickTrackings().add(NodeTextReader.getText(c));
                            } else if (name.equalsIgnoreCase("ClickThrough")) {
                                // With several ClickThrough elements, the last one in document
                                // order wins, while tracking and custom clicks accumulate.
                                local.setClickThrough(NodeTextReader.getText(c));
                            } else if (name.equalsIgnoreCase("CustomClick")) {
                                local.getCustomClicks().add(NodeTextReader.getText(c));
                            }
                        }
                    }
                    audioClicks = local;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getAudioClicks", e);
        }
        // If an exception occurs partway, the AdClicks filled so far is returned without being
        // cached.
        return local;
    }

    /**
     * Returns the text of each node matching the query, in document order, with duplicates kept.
     * The list is empty when nothing matches. On an exception it returns null or the list built so
     * far.
     */
    public final List<String> getListFromXPath(String query) {
        List<String> local = null;
        try {
            Logger.debug(TAG, "getListStringFromXPath");
            XPath xpath = XPathFactory.newInstance().newXPath();
            NodeList node = (NodeList) xpath.evaluate(query, document, XPathConstants.NODESET);
            if (node != null) {
                local = new ArrayList<String>();
                for (int i = 0; i < node.getLength(); i++) {
                    String impression = NodeTextReader.getText(node.item(i));
                    local.add(impression);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getListStringFromXPath", e);
        }
        return local;
    }

    /**
     * Matches CompanionClickThrough anywhere in the document. The loop overwrites local each time,
     * so with texts "a" then "b" the result is "b".
     */
    public String getCompanionClickThrough() {
        String local = null;
        try {
            Logger.debug(TAG, "getCompanionClickThrough");
            if (companionClickThrough != null && companionClickThrough.length() != 0) {
                local = companionClickThrough;
            } else {
                XPath xpath = XPathFactory.newInstance().newXPath();
                NodeList node = (NodeList) xpath.evaluate("//CompanionClickThrough", document, XPathConstants.NODESET);
                if (node != null) {
                    for (int i = 0; i < node.getLength(); i++) {
                        String clickThrough = NodeTextReader.getText(node.item(i));
                        local = clickThrough;
                    }
                    // An empty or missing value is not cached, so the document is queried again on
                    // the next call.
                    if (local != null && local.length() != 0) {
                        companionClickThrough = local;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getCompanionClickThrough", e);
        }
        return local;
    }

    public String getCompanionCover() {
        String local = null;
        try {
            Logger.debug(TAG, "getCompanionCover");
            if (companionCover != null && companionCover.length() != 0) {
                local = companionCover;
            } else {
                XPath xpath = XPathFactory.newInstance().newXPath();
                // Matches any StaticResource element. As in the other single-value getters, the
                // last match's text is returned.
                NodeList node = (NodeList) xpath.evaluate("//StaticResource", document, XPathConstants.NODESET);
                if (node != null) {
                    for (int i = 0; i < node.getLength(); i++) {
                        String image = NodeTextReader.getText(node.item(i));
                        local = image;
                    }
                    if (local != null && local.length() != 0) {
                        companionCover = local;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getCompanionCover", e);
        }
        return local;
    }

    public String getDescription() {
        String local = null;
        try {
            Logger.debug(TAG, "getDescription");
            if (description != null && description.length() != 0) {
                local = description;
            } else {
                XPath xpath = XPathFactory.newInstance().newXPath();
                // The last Description in document order is returned and cached when non-empty.
                NodeList node = (NodeList) xpath.evaluate("//Description", document, XPathConstants.NODESET);
                if (node != null) {
                    for (int i = 0; i < node.getLength(); i++) {
                        String desc = NodeTextReader.getText(node.item(i));
                        local = desc;
                    }
                    if (local != null && local.length() != 0) {
                        description = local;
                    }

                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getDescription", e);
        }
        return local;
    }

    public int getDurationNumber() {
        int local = 0;
        try {
            Logger.debug(TAG, "getDurationNumber");
            // using saved value
            if (durationNumber > 0) {
                local = durationNumber;
            } else {
                // Runs the //Duration lookup when durationText is not cached yet.
                String duration = getDurationText();
                if (duration != null && duration.length() != 0) {
                    local = TimeParser.parse(duration);
                }
                // A result of zero or below is not cached, so each call parses the text again.
                if (local > 0) {
                    durationNumber = local;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getDurationNumber", e);
        }
        return local;
    }

    public String getDurationText() {
        String local = null;
        try {
            Logger.debug(TAG, "getDurationText");
            if (durationText != null && durationText.length() != 0) {
                local = durationText;
            } else {
                XPath xpath = XPathFactory.newInstance().newXPath();
                // Unlike title or description, the first non-empty Duration wins.
                NodeList node = (NodeList) xpath.evaluate("//Duration", document, XPathConstants.NODESET);
                if (node != null) {
                    for (int i = 0; i < node.getLength(); i++) {
                        String duration = NodeTextReader.getText(node.item(i));
                        local = duration;
                        // Trace: with Duration texts "", "00:00:30" and "00:00:15", the loop stops
                        // at the second element and returns "00:00:30".
                        if (local != null && local.length() != 0) {
                            break;
                        }
                    }
                    if (local != null && local.length() != 0) {
                        durationText = local;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getDurationText", e);
        }
        return local;
    }

    public List<String> getErrorUrls() {
        List<String> local = null;
        try {
            Logger.debug(TAG, "getErrorUrl");
            if (errorUrls != null && errorUrls.size() != 0) {
                local = errorUrls;
            } else {
                // Collects the text of every Error element. Only a non-empty list is cached.
                local = getListFromXPath("//Error");
                if (local != null && local.size() != 0) {
                    errorUrls = local;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getErrorUrl", e);
        }
        return local;
    }

    public HashMap<VastEvent, List<String>> getEventTrackingUrls() {
        HashMap<VastEvent, List<String>> local = null;
        try {
            Logger.debug(TAG, "getEventTrackingUrls");
            if (eventTrackingUrls != null && eventTrackingUrls.size() != 0) {
                local = eventTrackingUrls;
            } else {
                XPath xpath = XPathFactory.newInstance().newXPath();
                // A union of four absolute paths covering InLine and Wrapper ads, each with Linear
                // and NonLinearAds creatives, under the /DAASTS/DAAST root. Tracking elements
                // elsewhere are ignored.
                NodeList node = (NodeList) xpath.evaluate(
                        "/DAASTS/DAAST/Ad/InLine/Creatives/Creative/Linear/TrackingEvents/Tracking" +
                                "|/DAASTS/DAAST/Ad/InLine/Creatives/Creative/NonLinearAds/TrackingEvents/Tracking" +
                                "|/DAASTS/DAAST/Ad/Wrapper/Creatives/Creative/Linear/TrackingEvents/Tracking" +
                                "|/DAASTS/DAAST/Ad/Wrapper/Creatives/Creative/NonLinearAds/TrackingEvents/Tracking", document,
                        XPathConstants.NODESET);
                if (node != null) {
                    local = new HashMap<VastEvent, List<String>>();
                    for (int i = 0; i < node.getLength(); i++) {
                        Node track = node.item(i);
                        // A Tracking element without an event attribute makes getNamedItem return
                        // null. The resulting exception ends the loop, and the outer catch returns
                        // the partial map uncached.
                        String event = track.getAttributes().getNamedItem("event").getNodeValue();
                        VastEvent e;
                        try {
                            // valueOf is case-sensitive, so the attribute must match a
                            // VastEvent constant name exactly.
                            e = VastEvent.valueOf(event);
                            if (e == VastEvent.progress) {
                                // progress events are collected by getProgressTrackingUrls
                                continue;
                            }
                        } catch (IllegalArgumentException ex) {
                            Logger.warn(TAG, "Event:" + event + " is not valid. Skipping it.");
                            continue;
                        }
                        String url = NodeTextReader.getText(track);
                        // URLs are grouped per event in document order, with duplicates kept. For
                        // example, two start trackers with u1 and u2 give start mapped to [u1,
                        // u2].
                        if (local.containsKey(e)) {
                            local.get(e).add(url);
                        } else {
                            List<String> urls = new ArrayList<String>();
                            urls.add(url);
                            local.put(e, urls);
                        }
                    }
                    // A document whose Tracking elements are all progress or unknown events yields
                    // an empty map, which is returned but not cached.
                    if (local.size() != 0) {
                        eventTrackingUrls = local;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getEventTrackingUrls", e);
        }
        return local;
    }

    public List<String> getImpressions() {
        List<String> local = null;
        try {
            Logger.debug(TAG, "getImpressions");
            if (impressions != null && impressions.size() != 0) {
                local = impressions;
            } else {
                // Collects every Impression text. Only a non-empty list is cached.
                local = getListFromXPath("//Impression");
                if (local != null && local.size() != 0) {
                    impressions = local;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getImpressions", e);
        }
        return local;
    }

    /**
     * mediaFiles is loaded only when it is null. MediaFilePicker makes the choice, and a non-null
     * choice is cached, so later calls return the same object even if mediaFiles is replaced.
     */
    public MediaFile getMediaFilePicked() {
        MediaFile local = null;
        try {
            if (mediaFile != null) {
                local = mediaFile;
            } else {
                if (mediaFiles == null) {
                    mediaFiles = getMediaFiles();
                }
                if (mediaFiles != null) {
                    local = new MediaFilePicker().pick(mediaFiles);
                }
                if (local != null) {
                    mediaFile = local;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getMediaFilePicked", e);
        }
        return local;
    }

    /**
     * Builds one MediaFile per MediaFile element found anywhere in the document. A missing
     * attribute becomes null for text, 0 for numbers and false for flags.
     */
    public List<MediaFile> getMediaFiles() {
        List<MediaFile> local = null;
        try {
            Logger.debug(TAG, "getMediaFiles");
            if (mediaFiles != null && mediaFiles.size() != 0) {
                local = mediaFiles;
            }
            // the document is read again even when a list is already saved
            XPath xpath = XPathFactory.newInstance().newXPath();
            NodeList node = (NodeList) xpath.evaluate("//MediaFile", document, XPathConstants.NODESET);
            if (node != null) {
                // Each call creates new MediaFile objects, so objects returned by earlier calls,
                // including a cached mediaFile, are not the ones in the new list.
                local = new ArrayList<MediaFile>();
                Node n;
                NamedNodeMap nm;
                for (int i = 0; i < node.getLength(); i++) {
                    MediaFile mediafile = new MediaFile();
                    n = node.item(i);
                    nm = n.getAttributes();
                    Node node1 = nm.getNamedItem("apiFramework");
                    mediafile.setApiFramework(node1 == null ? null : node1.getNodeValue());
                    node1 = nm.getNamedItem("bitrate");
                    // A decimal bitrate, height or width is truncated; any other non-numeric
                    // value becomes 0, and the element is still added.
                    mediafile.setBitrate(node1 == null ? 0 : parseNumber(node1.getNodeValue()));
                    node1 = nm.getNamedItem("delivery");
                    mediafile.setDelivery(node1 == null ? null : node1.getNodeValue());
                    node1 = nm.getNamedItem("height");
                    mediafile.setHeight(node1 == null ? 0 : parseNumber(node1.getNodeValue()));
                    node1 = nm.getNamedItem("id");
                    mediafile.setId(node1 == null ? null : node1.getNodeValue());
                    node1 = nm.getNamedItem("maintainAspectRatio");
                    // Boolean.valueOf is true only for "true" in any letter case. Values such as
                    // "1" or "yes" give false.
                    mediafile.setMaintainAspectRatio(node1 == null ? false : Boolean.valueOf(node1.getNodeValue()));
                    node1 = nm.getNamedItem("scalable");
                    mediafile.setScalable(node1 == null ? false : Boolean.valueOf(node1.getNodeValue()));
                    node1 = nm.getNamedItem("type");
                    mediafile.setType(node1 == null ? null : node1.getNodeValue());
                    node1 = nm.getNamedItem("width");
                    mediafile.setWidth(node1 == null ? 0 : parseNumber(node1.getNodeValue()));
                    // The media URL is the element's text content, not an attribute.
                    mediafile.setUrl(NodeTextReader.getText(n));
                    local.add(mediafile);
                }
                if (local.size() != 0) {
                    mediaFiles = local;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getMediaFiles", e);
        }
        return local;
    }

    /**
     * Trims first, so " 128 " gives 128. A null value becomes "" and fails both parses, giving 0.
     */
    private static int parseNumber(String value) {
        String v = value == null ? "" : value.trim();
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            try {
                // "480.7" fails parseInt and is cast from 480.7 to 480. "3000000000" is cast to
                // Integer.MAX_VALUE by Java's narrowing rule, and "NaN" becomes 0.
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                Logger.warn(TAG, "Value:" + value + " is not a number. Using 0.");
                return 0;
            }
        }
    }

    /**
     * Reads the same Tracking node set as getEventTrackingUrls but keeps only events exactly equal
     * to "progress", keyed by the offset derived from their offset attribute.
     */
    public HashMap<Integer, List<String>> getProgressTrackingUrls() {
        HashMap<Integer, List<String>> local = null;
        try {
            Logger.debug(TAG, "getProgressTrackingUrls");
            if (progressTrackingUrls != null && progressTrackingUrls.size() != 0) {
                local = progressTrackingUrls;
            } else {
                XPath xpath = XPathFactory.newInstance().newXPath();
                NodeList node = (NodeList) xpath.evaluate(
                        "/DAASTS/DAAST/Ad/InLine/Creatives/Creative/Linear/TrackingEvents/Tracking" +
                                "|/DAASTS/DAAST/Ad/InLine/Creatives/Creative/NonLinearAds/TrackingEvents/Tracking" +
                                "|/DAASTS/DAAST/Ad/Wrapper/Creatives/Creative/Linear/TrackingEvents/Tracking" +
                                "|/DAASTS/DAAST/Ad/Wrapper/Creatives/Creative/NonLinearAds/TrackingEvents/Tracking", document,
                        XPathConstants.NODESET);
                if (node != null) {
                    local = new HashMap<Integer, List<String>>();
                    for (int i = 0; i < node.getLength(); i++) {
                        Node track = node.item(i);
                        NamedNodeMap attributes = track.getAttributes();
                        String event = attributes.getNamedItem("event").getNodeValue();
                        if (event != null) {
                            String offsetAttr;
                            try {
                                if (!event.equals("progress")) {
                                    continue;
                                }
                                // A progress event without an offset attribute makes getNamedItem
                                // return null. The resulting exception ends the loop and is logged
                                // by the outer catch, which returns the partial map uncached.
                                offsetAttr = attributes.getNamedItem("offset").getNodeValue();
                            } catch (IllegalArgumentException ex) {
                                Logger.warn(TAG, "Event:" + event + " is not valid. Skipping it.");
                                continue;
                            }
                            String url = NodeTextReader.getText(track);
                            int offset = 0;
                            // An offset containing ":" goes to TimeParser.parse. Otherwise an
                            // offset containing "%" is resolved against the duration text, which
                            // may run the //Duration lookup. Any other offset, such as "10" or an
                            // empty one, is stored under key 0.
                            if (offsetAttr != null && offsetAttr.length() != 0) {
                                if (offsetAttr.contains(":")) {
                                    offset = TimeParser.parse(offsetAttr);
                                } else if (offsetAttr.contains("%")) {
                                    offset = TimeParser.percentOfDuration(getDurationText(), offsetAttr);
                                }
                            }
                            // Trackers sharing an offset share one list, in document order.
                            if (local.containsKey(offset)) {
                                local.get(offset).add(url);
                            } else {
                                List<String> urls = new ArrayList<String>();
                                urls.add(url);
                                local.put(offset, urls);
                            }
                        }
                    }
                    if (local.size() != 0) {
                        progressTrackingUrls = local;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getProgressTrackingUrls", e);
        }
        return local;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getTitle() {
        String local = null;
        try {
            Logger.debug(TAG, "getTitle");
            if (title != null && title.length() != 0) {
                local = title;
            } else {
                XPath xpath = XPathFactory.newInstance().newXPath();
                NodeList node = (NodeList) xpath.evaluate("//AdTitle", document, XPathConstants.NODESET);
                if (node != null) {
                    for (int i = 0; i < node.getLength(); i++) {
                        String t = NodeTextReader.getText(node.item(i));
                        local = t;
                    }
                    if (local != null && local.length() != 0) {
                        title = local;
                    }

                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getTitle", e);
        }
        return local;
    }

    public boolean isVideoAd() {
        return videoAd;
    }

    /**
     * Calls every getter in order and stores each result in its field, including null or empty
     * results. durationText is filled before durationNumber, which reads it. Returns false only
     * when there are no media files, or when the picked file is missing or has an empty URL. A
     * missing title, description or tracking data does not fail validation.
     */
    public boolean validate() {
        try {
            title = getTitle();
            description = getDescription();
            durationText = getDurationText();
            durationNumber = getDurationNumber();
            companionCover = getCompanionCover();
            companionClickThrough =  getCompanionClickThrough();
            audioClicks =  getAudioClicks();
            impressions =  getImpressions();
            errorUrls =  getErrorUrls();
            eventTrackingUrls =  getEventTrackingUrls();
            progressTrackingUrls = getProgressTrackingUrls();
            // getMediaFiles queries the document again, so this replaces any list cached earlier.
            mediaFiles = getMediaFiles();
            if (mediaFiles == null || mediaFiles.size() == 0) {
                return false;
            }
            // A mediaFile cached by an earlier call is returned unchanged, so the first pick
            // persists across repeated validate calls.
            mediaFile = getMediaFilePicked();
            if (mediaFile == null || mediaFile.getUrl() == null || mediaFile.getUrl().length() == 0) {
                return false;
            }
        } catch (Exception e) {
            Logger.error(TAG, "validate", e);
        }
        return true;
    }
}
