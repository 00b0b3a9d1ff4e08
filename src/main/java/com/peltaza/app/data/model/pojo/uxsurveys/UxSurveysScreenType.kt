/*
 * Lists the kinds of screen a UX survey can show. Gson's SerializedName ties each constant to the
 * key it carries in JSON, so Gson turns that key straight into the constant when parsing. Each
 * constant also overrides getTypeName to return that same string, which gives code the wire key
 * back without reading the annotation.
 */
package com.peltaza.app.data.model.pojo.uxsurveys

import com.google.gson.annotations.SerializedName

enum class UxSurveysScreenType {
    @SerializedName("welcome") WELCOME {
        override fun getTypeName(): String {
            return "welcome"
        }
    },
    @SerializedName("radioRedirect") RADIO_REDIRECT {
        override fun getTypeName(): String {
            return "radioRedirect"
        }
    },
    @SerializedName("checkbox") CHECKBOX {
        override fun getTypeName(): String {
            return "checkbox"
        }
    },
    @SerializedName("radio") RADIO {
        override fun getTypeName(): String {
            return "radio"
        }
    },
    @SerializedName("text") TEXT {
        override fun getTypeName(): String {
            return "text"
        }
    },
    /**
     * The Kotlin name and the wire key differ here: the JSON key "textField" maps to EMAIL_TEXT.
     */
    @SerializedName("textField") EMAIL_TEXT {
        override fun getTypeName(): String {
            return "textField"
        }
    },
    @SerializedName("nps") NPS {
        override fun getTypeName(): String {
            return "nps"
        }
    },
    @SerializedName("npsRedirect") NPS_REDIRECT {
        override fun getTypeName(): String {
            return "npsRedirect"
        }
    },
    @SerializedName("thanks") THANKS {
        override fun getTypeName(): String {
            return "thanks"
        }
    },
    @SerializedName("welcomeUser") WELCOME_USER {
        override fun getTypeName(): String {
            return "welcomeUser"
        }
    },
    @SerializedName("welcomeStartSurvey") WELCOME_START_SURVEY {
        override fun getTypeName(): String {
            return "welcomeStartSurvey"
        }
    },
    @SerializedName("welcomeText") WELCOME_TEXT {
        override fun getTypeName(): String {
            return "welcomeText"
        }
    };

    /**
     * Because this is abstract, every constant must supply its own key, and it has to match its
     * SerializedName value or the two spellings drift apart.
     */
    abstract fun getTypeName(): String
}
