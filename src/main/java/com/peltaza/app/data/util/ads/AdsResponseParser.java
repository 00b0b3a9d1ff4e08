/*
 * Turns a JSON response string into an Ads value holding eleven ad placements plus the flow,
 * lifetime and partner ID fields. startParse runs four passes over sub-objects of "ads". The
 * design pass fills each placement's design, and the slots, frequency and delay passes then match
 * their keys against those designs, so the design pass must come first. Placements left without a
 * slot reach Ads as null. The result goes to the listener held since construction, while JSON
 * errors escape to the caller of startParse.
 */
package com.peltaza.app.data.util.ads;

import android.text.TextUtils;

import com.peltaza.app.data.model.pojo.ads.Ads;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the "ads" part of a JSON response into {@link Ads} and hands the result to the listener.
 * Each ad gets its design by its default key, then slot, frequency and delay by its design.
 */
public class AdsResponseParser {
    /**
     * Raw response text; it is parsed only when startParse is called, not in the constructor.
     */
    public String mStringResponse;
    /**
     * Receives the Ads built by startParse.
     */
    public OnAdsParseListener mListener;

    /**
     * Does no parsing, so a malformed string is not detected until startParse runs.
     */
    public AdsResponseParser(String response, OnAdsParseListener parseListener) {
        this.mStringResponse = response;
        this.mListener = parseListener;
    }

    /**
     * Maps an ad whose slot is null or empty (TextUtils.isEmpty covers both) to null, so Ads sees
     * only placements with a usable slot.
     */
    public final Ads.Ad nullIfNoSlot(Ads.Ad ad) {
        if (TextUtils.isEmpty(ad.getSlot())) {
            return null;
        } else {
            return ad;
        }
    }

    /**
     * Throws JSONException if the text is not a JSON object, if "ads" is missing or not an object,
     * if a present design, slots, frequency or delay entry is not an object, or if a matched value
     * cannot be read as required; in any of these cases the listener is not called.
     */
    public final void startParse() throws JSONException {
        // Each placement starts with only its default key, and these names are what the keys of
        // the design object are matched against.
        Ads.Ad onStartAd = new Ads.Ad("onStart");
        Ads.Ad finderInterstitialStandard = new Ads.Ad("finderInterstitialStandard");
        Ads.Ad finderInterstitialNative = new Ads.Ad("finderInterstitialNative");
        Ads.Ad storyInterstitial = new Ads.Ad("storyInterstitial");
        Ads.Ad rewardedPromo = new Ads.Ad("rewardedPromo");
        Ads.Ad messageSent = new Ads.Ad("messageSent");
        Ads.Ad rewardedUnblur = new Ads.Ad("rewardedUnblur");
        Ads.Ad rewardedChat = new Ads.Ad("rewardedChat");
        Ads.Ad rewardedStory = new Ads.Ad("rewardedStory");
        Ads.Ad viewerLevel = new Ads.Ad("viewerLevel");
        Ads.Ad rewardedRespin = new Ads.Ad("rewardedRespin");

        // getJSONObject throws rather than returning null when "ads" is absent, so a response
        // without it never reaches the listener.
        JSONObject jsonObject = new JSONObject(mStringResponse);
        JSONObject adsObject = jsonObject.getJSONObject("ads");
        adsObject.toString();
        JSONObject adChildObject = null;


        // Each of the four sections is optional: a missing one leaves that field of every
        // placement at whatever Ads.Ad starts with.
        String designTestStr = "design";
        if (adsObject.has(designTestStr)) {
            adChildObject = adsObject.getJSONObject(designTestStr);

            // Every key is compared against every placement with independent ifs, not else-if.
            // Because matching ignores case, keys that differ only in case ("onStart" and
            // "ONSTART") both match, and whichever is iterated later wins.
            Iterator<String> iterator = adChildObject.keys();
            while (iterator.hasNext()) {
                String tmpKey = iterator.next();
                // For {"design":{"onStart":"fullscreen"}}, only onStartAd matches and its design
                // becomes "fullscreen"; keys naming no placement are ignored.
                if (onStartAd.getDefaultKey().equalsIgnoreCase(tmpKey)) {
                    onStartAd.setDesign(adChildObject.getString(tmpKey));
                }
                if (storyInterstitial.getDefaultKey().equalsIgnoreCase(tmpKey)) {
                    storyInterstitial.setDesign(adChildObject.getString(tmpKey));
                }
                if (rewardedPromo.getDefaultKey().equalsIgnoreCase(tmpKey)) {
                    rewardedPromo.setDesign(adChildObject.getString(tmpKey));
                }
                if (finderInterstitialStandard.getDefaultKey().equalsIgnoreCase(tmpKey)) {
                    finderInterstitialStandard.setDesign(adChildObject.getString(tmpKey));
                }
                if (finderInterstitialNative.getDefaultKey().equalsIgnoreCase(tmpKey)) {
                    finderInterstitialNative.setDesign(adChildObject.getString(tmpKey));
                }
                if (messageSent.getDefaultKey().equalsIgnoreCase(tmpKey)) {
                    messageSent.setDesign(adChildObject.getString(tmpKey));
                }
                if (rewardedUnblur.getDefaultKey().equalsIgnoreCase(tmpKey)) {
                    rewardedUnblur.setDesign(adChildObject.getString(tmpKey));
                }
                if (rewardedChat.getDefaultKey().equalsIgnoreCase(tmpKey)) {
                    rewardedChat.setDesign(adChildObject.getString(tmpKey));
                }
                if (rewardedStory.getDefaultKey().equalsIgnoreCase(tmpKey)) {
                    rewardedStory.setDesign(adChildObject.getString(tmpKey));
                }
                if (viewerLevel.getDefaultKey().equalsIgnoreCase(tmpKey)) {
                    viewerLevel.setDesign(adChildObject.getString(tmpKey));
                }
                if (rewardedRespin.getDefaultKey().equalsIgnoreCase(tmpKey)) {
                    rewardedRespin.setDesign(adChildObject.getString(tmpKey));
                }
            }
        }

        // Slots are keyed by design name, not by placement, so placements that share a design
        // share its slot: with design {"rewardedChat":"video","rewardedStory":"video"} and slots
        // {"video":"s1"}, both get slot "s1".
        String slotsTestStr = "slots";
        if (adsObject.has(slotsTestStr)) {
            adChildObject = adsObject.getJSONObject(slotsTestStr);

            Iterator<String> iterator = adChildObject.keys();
            while (iterator.hasNext()) {
                String tmpKey = iterator.next();
                // getDesign is dereferenced here, so this pass relies on each placement having a
                // non-null design by this point.
                if (onStartAd.getDesign().equalsIgnoreCase(tmpKey)) {
                    onStartAd.setSlot(adChildObject.getString(tmpKey));
                }
                if (finderInterstitialStandard.getDesign().equalsIgnoreCase(tmpKey)) {
                    finderInterstitialStandard.setSlot(adChildObject.getString(tmpKey));
                }
                if (finderInterstitialNative.getDesign().equalsIgnoreCase(tmpKey)) {
                    finderInterstitialNative.setSlot(adChildObject.getString(tmpKey));
                }
                if (storyInterstitial.getDesign().equalsIgnoreCase(tmpKey)) {
                    storyInterstitial.setSlot(adChildObject.getString(tmpKey));
                }
                if (rewardedPromo.getDesign().equalsIgnoreCase(tmpKey)) {
                    rewardedPromo.setSlot(adChildObject.getString(tmpKey));
                }
                if (messageSent.getDesign().equalsIgnoreCase(tmpKey)) {
                    messageSent.setSlot(adChildObject.getString(tmpKey));
                }
                if (rewardedUnblur.getDesign().equalsIgnoreCase(tmpKey)) {
                    rewardedUnblur.setSlot(adChildObject.getString(tmpKey));
                }
                if (rewardedChat.getDesign().equalsIgnoreCase(tmpKey)) {
                    rewardedChat.setSlot(adChildObject.getString(tmpKey));
                }
                if (rewardedStory.getDesign().equalsIgnoreCase(tmpKey)) {
                    rewardedStory.setSlot(adChildObject.getString(tmpKey));
                }
                if (viewerLevel.getDesign().equalsIgnoreCase(tmpKey)) {
                    viewerLevel.setSlot(adChildObject.getString(tmpKey));
                }
                if (rewardedRespin.getDesign().equalsIgnoreCase(tmpKey)) {
                    rewardedRespin.setSlot(adChildObject.getString(tmpKey));
                }
            }
        }

        // Frequency values go through getInt, so a matched key whose value cannot be coerced to an
        // int throws and aborts the whole parse.
        String frequencyTestStr = "frequency";
        if (adsObject.has(frequencyTestStr)) {
            adChildObject = adsObject.getJSONObject(frequencyTestStr);

            Iterator<String> iterator = adChildObject.keys();
            while (iterator.hasNext()) {
                String tmpKey = null;
                tmpKey = iterator.next();
                if (onStartAd.getDesign().equalsIgnoreCase(tmpKey)) {
                    onStartAd.setFrequency(adChildObject.getInt(tmpKey));
                }
                if (finderInterstitialStandard.getDesign().equalsIgnoreCase(tmpKey)) {
                    finderInterstitialStandard.setFrequency(adChildObject.getInt(tmpKey));
                }
                if (finderInterstitialNative.getDesign().equalsIgnoreCase(tmpKey)) {
                    finderInterstitialNative.setFrequency(adChildObject.getInt(tmpKey));
                }
                if (storyInterstitial.getDesign().equalsIgnoreCase(tmpKey)) {
                    storyInterstitial.setFrequency(adChildObject.getInt(tmpKey));
                }
                if (rewardedPromo.getDesign().equalsIgnoreCase(tmpKey)) {
                    rewardedPromo.setFrequency(adChildObject.getInt(tmpKey));
                }
                if (messageSent.getDesign().equalsIgnoreCase(tmpKey)) {
                    messageSent.setFrequency(adChildObject.getInt(tmpKey));
                }
                if (rewardedUnblur.getDesign().equalsIgnoreCase(tmpKey)) {
                    rewardedUnblur.setFrequency(adChildObject.getInt(tmpKey));
                }
                if (rewardedChat.getDesign().equalsIgnoreCase(tmpKey)) {
                    rewardedChat.setFrequency(adChildObject.getInt(tmpKey));
                }
                if (rewardedStory.getDesign().equalsIgnoreCase(tmpKey)) {
                    rewardedStory.setFrequency(adChildObject.getInt(tmpKey));
                }
                if (viewerLevel.getDesign().equalsIgnoreCase(tmpKey)) {
                    viewerLevel.setFrequency(adChildObject.getInt(tmpKey));
                }
                if (rewardedRespin.getDesign().equalsIgnoreCase(tmpKey)) {
                    rewardedRespin.setFrequency(adChildObject.getInt(tmpKey));
                }
            }
        }

        // Delay uses the same design-name matching and int coercion as frequency.
        String delayTestStr = "delay";
        if (adsObject.has(delayTestStr)) {
            adChildObject = adsObject.getJSONObject(delayTestStr);

            Iterator<String> iterator = adChildObject.keys();
            while (iterator.hasNext()) {
                String tmpKey = null;
                tmpKey = iterator.next();
                if (onStartAd.getDesign().equalsIgnoreCase(tmpKey)) {
                    onStartAd.setDelay(adChildObject.getInt(tmpKey));
                }
                if (finderInterstitialStandard.getDesign().equalsIgnoreCase(tmpKey)) {
                    finderInterstitialStandard.setDelay(adChildObject.getInt(tmpKey));
                }
                if (finderInterstitialNative.getDesign().equalsIgnoreCase(tmpKey)) {
                    finderInterstitialNative.setDelay(adChildObject.getInt(tmpKey));
                }
                if (storyInterstitial.getDesign().equalsIgnoreCase(tmpKey)) {
                    storyInterstitial.setDelay(adChildObject.getInt(tmpKey));
                }
                if (rewardedPromo.getDesign().equalsIgnoreCase(tmpKey)) {
                    rewardedPromo.setDelay(adChildObject.getInt(tmpKey));
                }
                if (messageSent.getDesign().equalsIgnoreCase(tmpKey)) {
                    messageSent.setDelay(adChildObject.getInt(tmpKey));
                }
                if (rewardedUnblur.getDesign().equalsIgnoreCase(tmpKey)) {
                    rewardedUnblur.setDelay(adChildObject.getInt(tmpKey));
                }
                if (rewardedChat.getDesign().equalsIgnoreCase(tmpKey)) {
                    rewardedChat.setDelay(adChildObject.getInt(tmpKey));
                }
                if (rewardedStory.getDesign().equalsIgnoreCase(tmpKey)) {
                    rewardedStory.setDelay(adChildObject.getInt(tmpKey));
                }
                if (viewerLevel.getDesign().equalsIgnoreCase(tmpKey)) {
                    viewerLevel.setDelay(adChildObject.getInt(tmpKey));
                }
                if (rewardedRespin.getDesign().equalsIgnoreCase(tmpKey)) {
                    rewardedRespin.setDelay(adChildObject.getInt(tmpKey));
                }
            }
        }

        // optString yields "" and optInt yields 0 when flow, partnerId or lifetime is missing, so
        // these reads never throw. Arguments are positional, so their order has to follow the
        // parameter order of the Ads constructor, which differs from the order in which the
        // placements are declared above.
        Ads ads = new Ads(adsObject.optString("flow"), adsObject.optInt("lifetime"),
                adsObject.optString("partnerId"),
                nullIfNoSlot(onStartAd), nullIfNoSlot(finderInterstitialStandard),
                nullIfNoSlot(finderInterstitialNative), nullIfNoSlot(rewardedUnblur),
                nullIfNoSlot(rewardedChat), nullIfNoSlot(rewardedPromo), nullIfNoSlot(messageSent),
                nullIfNoSlot(rewardedStory), nullIfNoSlot(storyInterstitial), nullIfNoSlot(viewerLevel),
                nullIfNoSlot(rewardedRespin)
        );

        // Runs synchronously on the caller's thread, and only after every pass has succeeded.
        mListener.onResponseParsed(ads);
    }

    /**
     * Receives the parsed ads or the parse failure.
     */
    public interface OnAdsParseListener {
        /**
         * Called with the complete Ads, in which placements without a slot are null.
         */
        void onResponseParsed(Ads ads);
        void onParseFailed(Exception e);
    }

}
