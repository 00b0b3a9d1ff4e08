/*
 * Creates one PluralRulesLoader eagerly in the static field loader and keeps a
 * LocaleElementsPlurals bundle in DATA_RB, along with maps from locale ids to rule ids and from
 * rule ids to PluralRules.
 */
package com.peltaza.app.ui.messageformat.icu.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

public class PluralRulesLoader extends PluralRules.Factory {
    /**
     * These two maps start null because nothing here assigns them, unlike rulesIdToRules.
     */
    public Map<String, String> localeIdToCardinalRulesId;
    public Map<String, String> localeIdToOrdinalRulesId;
    public final Map<String, PluralRules> rulesIdToRules = new HashMap<>();

    public static final PluralRulesLoader loader;
    public static final ResourceBundle DATA_RB = new LocaleElementsPlurals();

    static {
        loader = new PluralRulesLoader();
    }
}
