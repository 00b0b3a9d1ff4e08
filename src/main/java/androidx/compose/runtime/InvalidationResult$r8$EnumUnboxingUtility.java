/*
 * Represents a set of enum types as plain ints, where a value is its ordinal plus one and 0 means
 * null, and supplies the lookups those ints need in place of enum members. Static arrays cache
 * each type's list of values. A synchronized builder fills a cache on first use, and a public
 * accessor hands out a clone of it. String-to-int parsers play the role of valueOf, and
 * int-to-String and int-to-property tables play the role of name() and per-constant getters. A few
 * helpers turn ints into ordinals or platform Paint settings, and most lookups throw
 * NullPointerException for 0 and for any value outside the type's range.
 */
package androidx.compose.runtime;

import android.graphics.Paint;

import com.facebook.FacebookSdk;
import com.peltaza.app.R;

import java.util.Objects;

public class InvalidationResult$r8$EnumUnboxingUtility {
    /**
     * Each array field caches the boxed values of one type, from 1 up to its constant count. It
     * stays null until the matching synchronized $$values$$method builds it. After that, the
     * builder returns the stored array instead of building a new one.
     */
    public static int[] $$values$$field$androidx$datastore$preferences$PreferencesProto$Value$ValueCase;
    public static int[] $$values$$field$com$airbnb$lottie$model$DocumentData$Justification;
    public static int[] $$values$$field$com$airbnb$lottie$model$content$PolystarShape$Type;
    public static int[] $$values$$field$com$airbnb$lottie$model$content$ShapeStroke$LineCapType;
    public static int[] $$values$$field$com$airbnb$lottie$model$content$ShapeStroke$LineJoinType;
    public static int[] $$values$$field$com$airbnb$lottie$model$layer$Layer$MatteType;
    public static int[] $$values$$field$com$facebook$gamingservices$internal$TournamentScoreType;
    public static int[] $$values$$field$com$facebook$gamingservices$internal$TournamentSortOrder;
    public static int[] $$values$$field$com$google$firebase$perf$util$Constants$CounterNames;
    public static int[] $$values$$field$com$google$firebase$perf$util$Constants$TraceNames;
    public static int[] $$values$$field$com$linecorp$linesdk$auth$internal$LineAuthenticationStatus$Status;
    public static int[] $$values$$field$com$snap$appadskit$internal$B;
    public static int[] $$values$$field$io$branch$indexing$BranchUniversalObject$CONTENT_INDEX_MODE;
    public static int[] $$values$$field$io$branch$referral$util$BranchContentSchema;
    public static int[] $$values$$field$io$branch$referral$util$ContentMetadata$CONDITION;
    public static int[] $$values$$field$io$branch$referral$util$ProductCategory;

    // Boxed enum values are ordinal + 1; 0 stands for null.
    public static int[] $enumboxing$values(int size) {
        // Builds the value list for a type with size constants: index i holds i + 1, so size 3
        // gives {1, 2, 3}, and ordinal 0 maps to boxed 1. Size 0 yields an empty array. A negative
        // size makes the allocation throw NegativeArraySizeException before the loop runs.
        int[] boxingMap = new int[size];
        int i = 0;
        while (i < size) {
            boxingMap[i] = i + 1;
            ++i;
        }
        return boxingMap;
    }

    /**
     * Recovers the ordinal from a boxed value by subtracting one, so 3 gives 2. The value 0 stands
     * for null and has no ordinal, so the method throws instead. Other values are not
     * range-checked, so -1 returns -2.
     */
    public static int $enumboxing$ordinal(int n) {
        if (n != 0) {
            return n - 1;
        }
        // Throwing null raises a NullPointerException, the same failure as calling ordinal() on a
        // null enum reference.
        throw null;
    }

    /**
     * This and the other $s$values accessors clone the shared cached array, so a caller that
     * writes into its result cannot change what later callers see. The cost is a fresh allocation
     * on every call. The cache itself is built on demand by the synchronized method for the same
     * type.
     */
    public static int[] androidx$datastore$preferences$PreferencesProto$Value$ValueCase$s$values() {
        return (int[]) $$values$$method$androidx$datastore$preferences$PreferencesProto$Value$ValueCase().clone();
    }

    public static int[] com$airbnb$lottie$model$DocumentData$Justification$s$values() {
        return (int[]) $$values$$method$com$airbnb$lottie$model$DocumentData$Justification().clone();
    }

    public static int[] com$airbnb$lottie$model$content$PolystarShape$Type$s$values() {
        return (int[]) $$values$$method$com$airbnb$lottie$model$content$PolystarShape$Type().clone();
    }

    public static int[] com$airbnb$lottie$model$content$ShapeStroke$LineCapType$s$values() {
        return (int[]) $$values$$method$com$airbnb$lottie$model$content$ShapeStroke$LineCapType().clone();
    }

    public static int[] com$airbnb$lottie$model$content$ShapeStroke$LineJoinType$s$values() {
        return (int[]) $$values$$method$com$airbnb$lottie$model$content$ShapeStroke$LineJoinType().clone();
    }

    public static int[] com$airbnb$lottie$model$layer$Layer$MatteType$s$values() {
        return (int[]) $$values$$method$com$airbnb$lottie$model$layer$Layer$MatteType().clone();
    }

    /**
     * The $s$valueOf entry points only forward to the valueOf... parsers further down, so they
     * share those parsers' null check, exact-match lookup and IllegalArgumentException for unknown
     * names.
     */
    public static int com$facebook$login$LoginBehavior$s$valueOf(String s) {
        return valueOfcom$facebook$login$LoginBehavior(s);
    }

    public static int com$facebook$share$model$AppInviteContent$Builder$Destination$s$valueOf(String s) {
        return valueOfcom$facebook$share$model$AppInviteContent$Builder$Destination(s);
    }

    public static int com$peltaza$app$ui$messageformat$icu$text$MessagePattern$ApostropheMode$s$valueOf(String s) {
        return valueOfcom$peltaza$app$ui$messageformat$icu$text$MessagePattern$ApostropheMode(s);
    }

    public static int[] com$google$firebase$perf$util$Constants$CounterNames$s$values() {
        return (int[]) $$values$$method$com$google$firebase$perf$util$Constants$CounterNames().clone();
    }

    public static int[] com$google$firebase$perf$util$Constants$TraceNames$s$values() {
        return (int[]) $$values$$method$com$google$firebase$perf$util$Constants$TraceNames().clone();
    }

    /**
     * Forwards to the Compaction parser; for example, "TEXT" gives boxed 2, which is ordinal 1.
     */
    public static int com$google$zxing$pdf417$encoder$Compaction$s$valueOf(String s) {
        return valueOfcom$google$zxing$pdf417$encoder$Compaction(s);
    }

    public static int[] com$linecorp$linesdk$auth$internal$LineAuthenticationStatus$Status$s$values() {
        return (int[]) $$values$$method$com$linecorp$linesdk$auth$internal$LineAuthenticationStatus$Status().clone();
    }

    public static int[] io$branch$indexing$BranchUniversalObject$CONTENT_INDEX_MODE$s$values() {
        return (int[]) $$values$$method$io$branch$indexing$BranchUniversalObject$CONTENT_INDEX_MODE().clone();
    }

    public static int[] io$branch$referral$util$BranchContentSchema$s$values() {
        return (int[]) $$values$$method$io$branch$referral$util$BranchContentSchema().clone();
    }

    public static int[] io$branch$referral$util$ContentMetadata$CONDITION$s$values() {
        return (int[]) $$values$$method$io$branch$referral$util$ContentMetadata$CONDITION().clone();
    }

    public static int[] io$branch$referral$util$ProductCategory$s$values() {
        return (int[]) $$values$$method$io$branch$referral$util$ProductCategory().clone();
    }

    public static int[] com$facebook$gamingservices$internal$TournamentScoreType$s$values() {
        return (int[]) $$values$$method$com$facebook$gamingservices$internal$TournamentScoreType().clone();
    }

    public static int[] com$facebook$gamingservices$internal$TournamentSortOrder$s$values() {
        return (int[]) $$values$$method$com$facebook$gamingservices$internal$TournamentSortOrder().clone();
    }

    public static int[] com$snap$appadskit$internal$B$s$values() {
        return (int[]) $$values$$method$com$snap$appadskit$internal$B().clone();
    }

    /**
     * Lazy initialisation of a cache. The null check and the assignment both happen while holding
     * the class lock, which every synchronized static method here shares, so two threads making
     * the first call at once cannot build two arrays for this type. Later calls skip the build and
     * return the stored array itself. Only the $s$values accessors add a copy.
     */
    public static synchronized int[] $$values$$method$androidx$datastore$preferences$PreferencesProto$Value$ValueCase() {
        if ($$values$$field$androidx$datastore$preferences$PreferencesProto$Value$ValueCase == null) {
            $$values$$field$androidx$datastore$preferences$PreferencesProto$Value$ValueCase = $enumboxing$values(8);
        }
        return $$values$$field$androidx$datastore$preferences$PreferencesProto$Value$ValueCase;
    }

    public static synchronized int[] $$values$$method$com$airbnb$lottie$model$DocumentData$Justification() {
        if ($$values$$field$com$airbnb$lottie$model$DocumentData$Justification == null) {
            $$values$$field$com$airbnb$lottie$model$DocumentData$Justification = $enumboxing$values(3);
        }
        return $$values$$field$com$airbnb$lottie$model$DocumentData$Justification;
    }

    public static synchronized int[] $$values$$method$com$airbnb$lottie$model$content$PolystarShape$Type() {
        if ($$values$$field$com$airbnb$lottie$model$content$PolystarShape$Type == null) {
            $$values$$field$com$airbnb$lottie$model$content$PolystarShape$Type = $enumboxing$values(2);
        }
        return $$values$$field$com$airbnb$lottie$model$content$PolystarShape$Type;
    }

    public static synchronized int[] $$values$$method$com$airbnb$lottie$model$content$ShapeStroke$LineCapType() {
        if ($$values$$field$com$airbnb$lottie$model$content$ShapeStroke$LineCapType == null) {
            $$values$$field$com$airbnb$lottie$model$content$ShapeStroke$LineCapType = $enumboxing$values(3);
        }
        return $$values$$field$com$airbnb$lottie$model$content$ShapeStroke$LineCapType;
    }

    public static synchronized int[] $$values$$method$com$airbnb$lottie$model$content$ShapeStroke$LineJoinType() {
        if ($$values$$field$com$airbnb$lottie$model$content$ShapeStroke$LineJoinType == null) {
            $$values$$field$com$airbnb$lottie$model$content$ShapeStroke$LineJoinType = $enumboxing$values(3);
        }
        return $$values$$field$com$airbnb$lottie$model$content$ShapeStroke$LineJoinType;
    }

    public static synchronized int[] $$values$$method$com$airbnb$lottie$model$layer$Layer$MatteType() {
        if ($$values$$field$com$airbnb$lottie$model$layer$Layer$MatteType == null) {
            $$values$$field$com$airbnb$lottie$model$layer$Layer$MatteType = $enumboxing$values(6);
        }
        return $$values$$field$com$airbnb$lottie$model$layer$Layer$MatteType;
    }

    public static synchronized int[] $$values$$method$com$facebook$gamingservices$internal$TournamentScoreType() {
        if ($$values$$field$com$facebook$gamingservices$internal$TournamentScoreType == null) {
            // The size 2 matches the two names the TournamentScoreType name lookups further down
            // know, boxed 1 and 2. Adding a constant means changing both places, or the new value
            // would throw NullPointerException in the getEnum$name lookup.
            $$values$$field$com$facebook$gamingservices$internal$TournamentScoreType = $enumboxing$values(2);
        }
        return $$values$$field$com$facebook$gamingservices$internal$TournamentScoreType;
    }

    public static synchronized int[] $$values$$method$com$facebook$gamingservices$internal$TournamentSortOrder() {
        if ($$values$$field$com$facebook$gamingservices$internal$TournamentSortOrder == null) {
            $$values$$field$com$facebook$gamingservices$internal$TournamentSortOrder = $enumboxing$values(2);
        }
        return $$values$$field$com$facebook$gamingservices$internal$TournamentSortOrder;
    }

    public static synchronized int[] $$values$$method$com$google$firebase$perf$util$Constants$CounterNames() {
        if ($$values$$field$com$google$firebase$perf$util$Constants$CounterNames == null) {
            // Size 6 lines up with the six counter keys returned by the CounterNames mName lookup,
            // boxed 1 to 6. The TraceNames cache below pairs with its lookup the same way.
            $$values$$field$com$google$firebase$perf$util$Constants$CounterNames = $enumboxing$values(6);
        }
        return $$values$$field$com$google$firebase$perf$util$Constants$CounterNames;
    }

    public static synchronized int[] $$values$$method$com$google$firebase$perf$util$Constants$TraceNames() {
        if ($$values$$field$com$google$firebase$perf$util$Constants$TraceNames == null) {
            $$values$$field$com$google$firebase$perf$util$Constants$TraceNames = $enumboxing$values(6);
        }
        return $$values$$field$com$google$firebase$perf$util$Constants$TraceNames;
    }

    public static synchronized int[] $$values$$method$com$linecorp$linesdk$auth$internal$LineAuthenticationStatus$Status() {
        if ($$values$$field$com$linecorp$linesdk$auth$internal$LineAuthenticationStatus$Status == null) {
            $$values$$field$com$linecorp$linesdk$auth$internal$LineAuthenticationStatus$Status = $enumboxing$values(4);
        }
        return $$values$$field$com$linecorp$linesdk$auth$internal$LineAuthenticationStatus$Status;
    }

    public static synchronized int[] $$values$$method$com$snap$appadskit$internal$B() {
        if ($$values$$field$com$snap$appadskit$internal$B == null) {
            $$values$$field$com$snap$appadskit$internal$B = $enumboxing$values(5);
        }
        return $$values$$field$com$snap$appadskit$internal$B;
    }

    public static synchronized int[] $$values$$method$io$branch$indexing$BranchUniversalObject$CONTENT_INDEX_MODE() {
        if ($$values$$field$io$branch$indexing$BranchUniversalObject$CONTENT_INDEX_MODE == null) {
            $$values$$field$io$branch$indexing$BranchUniversalObject$CONTENT_INDEX_MODE = $enumboxing$values(2);
        }
        return $$values$$field$io$branch$indexing$BranchUniversalObject$CONTENT_INDEX_MODE;
    }

    public static synchronized int[] $$values$$method$io$branch$referral$util$BranchContentSchema() {
        if ($$values$$field$io$branch$referral$util$BranchContentSchema == null) {
            // 24 matches the 24 schema names in the BranchContentSchema name lookup, so every
            // value in this cache has a name there.
            $$values$$field$io$branch$referral$util$BranchContentSchema = $enumboxing$values(24);
        }
        return $$values$$field$io$branch$referral$util$BranchContentSchema;
    }

    public static synchronized int[] $$values$$method$io$branch$referral$util$ContentMetadata$CONDITION() {
        if ($$values$$field$io$branch$referral$util$ContentMetadata$CONDITION == null) {
            // 8 matches the eight condition names in the CONDITION name lookup, from boxed 1
            // (OTHER) to 8 (EXCELLENT).
            $$values$$field$io$branch$referral$util$ContentMetadata$CONDITION = $enumboxing$values(8);
        }
        return $$values$$field$io$branch$referral$util$ContentMetadata$CONDITION;
    }

    public static synchronized int[] $$values$$method$io$branch$referral$util$ProductCategory() {
        if ($$values$$field$io$branch$referral$util$ProductCategory == null) {
            // 21 matches the 21 display names in the ProductCategory name lookup, so each value in
            // this cache reaches a named branch there and never the throwing one.
            $$values$$field$io$branch$referral$util$ProductCategory = $enumboxing$values(21);
        }
        return $$values$$field$io$branch$referral$util$ProductCategory;
    }

    /**
     * Reports whether a boxed value is the one with ordinal 1, that is, boxed 2. It does no null
     * or range check, so boxed 0 returns false instead of throwing.
     */
    public static final boolean kotlinx$coroutines$CoroutineStart$v$isLazy(int n) {
        return n == 2;
    }

    /**
     * Boxed 13 and 14 are the values the Part$Type name lookup below calls ARG_INT and ARG_DOUBLE,
     * so only those two part types report a numeric value. The value 0 and unknown values return
     * false rather than throwing.
     */
    public static boolean com$peltaza$app$ui$messageformat$icu$text$MessagePattern$Part$Type$v$hasNumericValue(int n) {
        return n == 13 || n == 14;
    }

    /**
     * Compares two boxed values of the same type, like a.equals(b). Only the left operand is
     * null-checked: equals(0, 3) throws, while equals(3, 0) returns false, and equals(3, 3) is
     * true.
     */
    public static boolean $enumboxing$equals(int n, int n2) {
        if (n != 0) {
            return n == n2;
        }
        throw null;
    }

    public static int valueOfcom$peltaza$app$ui$messageformat$icu$text$MessagePattern$ApostropheMode(String s) {
        // The lookup demands a non-null name, then compares it exactly and case-sensitively with
        // each constant name. DOUBLE_OPTIONAL gives boxed 1 and DOUBLE_REQUIRED gives boxed 2,
        // while "double_optional" is rejected.
        Objects.requireNonNull(s, "Name is null");
        if (s.equals("DOUBLE_OPTIONAL")) {
            return 1;
        }
        if (s.equals("DOUBLE_REQUIRED")) {
            return 2;
        }
        // Any other name ends here. The message is the fixed type prefix with the rejected name
        // appended, so "FOO" produces a message ending in "ApostropheMode.FOO".
        throw new IllegalArgumentException("No enum constant com.peltaza.app.ui.messageformat.icu.text.MessagePattern.ApostropheMode.".concat(s));
    }

    public static int valueOfcom$google$zxing$pdf417$encoder$Compaction(String s) {
        Objects.requireNonNull(s, "Name is null");
        // Names are checked in declaration order, and the boxed result is that position plus one:
        // "AUTO" gives 1, "TEXT" 2, "BYTE" 3 and "NUMERIC" 4.
        if (s.equals("AUTO")) {
            return 1;
        }
        if (s.equals("TEXT")) {
            return 2;
        }
        if (s.equals("BYTE")) {
            return 3;
        }
        if (s.equals("NUMERIC")) {
            return 4;
        }
        throw new IllegalArgumentException("No enum constant com.google.zxing.pdf417.encoder.Compaction.".concat(s));
    }

    /**
     * Plays the role of name() for a boxed value: 1 gives NUMERIC and 2 gives TIME. Boxed 0 is a
     * null reference and throws NullPointerException, and so does any value outside 1..2, which
     * has no constant.
     */
    public static String getEnum$name$$com$facebook$gamingservices$internal$TournamentScoreType(int n) {
        if (n != 0) {
            if (n == 1) {
                return "NUMERIC";
            }
            if (n == 2) {
                return "TIME";
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Same scheme for the sort order, but these names are mixed case. The string$valueOf lookup
     * for this type further down returns the same two strings.
     */
    public static String getEnum$name$$com$facebook$gamingservices$internal$TournamentSortOrder(int n) {
        if (n != 0) {
            if (n == 1) {
                return "LowerIsBetter";
            }
            if (n == 2) {
                return "HigherIsBetter";
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Parses a LoginBehavior name to its boxed value, from 1 for NATIVE_WITH_FALLBACK to 7 for
     * DEVICE_AUTH. It uses the same order as the name lookup below, so the two are inverses:
     * "WEB_ONLY" gives 4, and 4 gives back "WEB_ONLY".
     */
    public static int valueOfcom$facebook$login$LoginBehavior(String s) {
        Objects.requireNonNull(s, "Name is null");
        if (s.equals("NATIVE_WITH_FALLBACK")) {
            return 1;
        }
        if (s.equals("NATIVE_ONLY")) {
            return 2;
        }
        if (s.equals("KATANA_ONLY")) {
            return 3;
        }
        if (s.equals("WEB_ONLY")) {
            return 4;
        }
        if (s.equals("WEB_VIEW_ONLY")) {
            return 5;
        }
        if (s.equals("DIALOG_ONLY")) {
            return 6;
        }
        if (s.equals("DEVICE_AUTH")) {
            return 7;
        }
        // An unknown or differently cased name fails here with IllegalArgumentException. A null
        // name has already failed at requireNonNull with NullPointerException.
        throw new IllegalArgumentException("No enum constant com.facebook.login.LoginBehavior.".concat(s));
    }

    /**
     * Inverse of the parser above. The numbering here and in all the allows... capability tables
     * below uses the same 1-to-7 order, so a constant must keep the same number in every one of
     * them.
     */
    public static String getEnum$name$$com$facebook$login$LoginBehavior(int n) {
        if (n != 0) {
            if (n == 1) {
                return "NATIVE_WITH_FALLBACK";
            }
            if (n == 2) {
                return "NATIVE_ONLY";
            }
            if (n == 3) {
                return "KATANA_ONLY";
            }
            if (n == 4) {
                return "WEB_ONLY";
            }
            if (n == 5) {
                return "WEB_VIEW_ONLY";
            }
            if (n == 6) {
                return "DIALOG_ONLY";
            }
            if (n == 7) {
                return "DEVICE_AUTH";
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Two sample types: INTEGER for 1 and DECIMAL for 2. The value 0 and anything else throw
     * NullPointerException.
     */
    public static String getEnum$name$$com$peltaza$app$ui$messageformat$icu$simple$PluralRules$SampleType(int n) {
        if (n != 0) {
            if (n == 1) {
                return "INTEGER";
            }
            if (n == 2) {
                return "DECIMAL";
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Names the fourteen message part types by boxed value, from 1 (MSG_START) to 14 (ARG_DOUBLE).
     * hasNumericValue above relies on this numbering, treating 13 and 14 as numeric, so
     * renumbering a part here must be mirrored there.
     */
    public static String getEnum$name$$com$peltaza$app$ui$messageformat$icu$text$MessagePattern$Part$Type(int n) {
        if (n != 0) {
            if (n == 1) {
                return "MSG_START";
            }
            if (n == 2) {
                return "MSG_LIMIT";
            }
            if (n == 3) {
                return "SKIP_SYNTAX";
            }
            if (n == 4) {
                return "INSERT_CHAR";
            }
            if (n == 5) {
                return "REPLACE_NUMBER";
            }
            if (n == 6) {
                return "ARG_START";
            }
            if (n == 7) {
                return "ARG_LIMIT";
            }
            if (n == 8) {
                return "ARG_NUMBER";
            }
            if (n == 9) {
                return "ARG_NAME";
            }
            if (n == 10) {
                return "ARG_TYPE";
            }
            if (n == 11) {
                return "ARG_STYLE";
            }
            if (n == 12) {
                return "ARG_SELECTOR";
            }
            if (n == 13) {
                return "ARG_INT";
            }
            if (n == 14) {
                return "ARG_DOUBLE";
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Maps a boxed value to its HTTP method name: 1 gives POST, 2 GET, 3 DELETE and 4 PUT. The
     * value 0 or anything above 4 throws.
     */
    public static String getEnum$name$$com$linecorp$linesdk$internal$nwclient$core$ChannelServiceHttpClient$HttpMethod(int n) {
        if (n != 0) {
            if (n == 1) {
                return "POST";
            }
            if (n == 2) {
                return "GET";
            }
            if (n == 3) {
                return "DELETE";
            }
            if (n == 4) {
                return "PUT";
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Two steps, ChatroomInfo for 1 and UserProfile for 2. These names are mixed case.
     */
    public static String getEnum$name$$com$linecorp$linesdk$openchat$ui$CreateOpenChatActivity$CreateOpenChatStep(int n) {
        if (n != 0) {
            if (n == 1) {
                return "ChatroomInfo";
            }
            if (n == 2) {
                return "UserProfile";
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Returns the camel-case name of each configuration key constant, boxed 1 to 6; for example, 1
     * gives "branchKey" and 6 gives "enableLogging".
     */
    public static String getEnum$name$$io$branch$referral$BranchJsonConfig$BranchJsonKey(int n) {
        if (n != 0) {
            if (n == 1) {
                return "branchKey";
            }
            if (n == 2) {
                return "testKey";
            }
            if (n == 3) {
                return "liveKey";
            }
            if (n == 4) {
                return "useTestInstance";
            }
            if (n == 5) {
                return "enableFacebookLinkCheck";
            }
            if (n == 6) {
                return "enableLogging";
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Schema names are numbered in alphabetical order, from COMMERCE_AUCTION (1) to
     * TEXT_TECHNICAL_DOC (24), matching the 24-entry value cache above.
     */
    public static String getEnum$name$$io$branch$referral$util$BranchContentSchema(int n) {
        if (n != 0) {
            if (n == 1) {
                return "COMMERCE_AUCTION";
            }
            if (n == 2) {
                return "COMMERCE_BUSINESS";
            }
            if (n == 3) {
                return "COMMERCE_OTHER";
            }
            if (n == 4) {
                return "COMMERCE_PRODUCT";
            }
            if (n == 5) {
                return "COMMERCE_RESTAURANT";
            }
            if (n == 6) {
                return "COMMERCE_SERVICE";
            }
            if (n == 7) {
                return "COMMERCE_TRAVEL_FLIGHT";
            }
            if (n == 8) {
                return "COMMERCE_TRAVEL_HOTEL";
            }
            if (n == 9) {
                return "COMMERCE_TRAVEL_OTHER";
            }
            if (n == 10) {
                return "GAME_STATE";
            }
            if (n == 11) {
                return "MEDIA_IMAGE";
            }
            if (n == 12) {
                return "MEDIA_MIXED";
            }
            if (n == 13) {
                return "MEDIA_MUSIC";
            }
            if (n == 14) {
                return "MEDIA_OTHER";
            }
            if (n == 15) {
                return "MEDIA_VIDEO";
            }
            if (n == 16) {
                return "OTHER";
            }
            if (n == 17) {
                return "TEXT_ARTICLE";
            }
            if (n == 18) {
                return "TEXT_BLOG";
            }
            if (n == 19) {
                return "TEXT_OTHER";
            }
            if (n == 20) {
                return "TEXT_RECIPE";
            }
            if (n == 21) {
                return "TEXT_REVIEW";
            }
            if (n == 22) {
                return "TEXT_SEARCH_RESULTS";
            }
            if (n == 23) {
                return "TEXT_STORY";
            }
            if (n == 24) {
                return "TEXT_TECHNICAL_DOC";
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Condition names are not in alphabetical order: OTHER is 1, NEW is 2 and EXCELLENT is last at
     * 8. Numeric order of these boxed ints is therefore not name order.
     */
    public static String getEnum$name$$io$branch$referral$util$ContentMetadata$CONDITION(int n) {
        if (n != 0) {
            if (n == 1) {
                return "OTHER";
            }
            if (n == 2) {
                return "NEW";
            }
            if (n == 3) {
                return "GOOD";
            }
            if (n == 4) {
                return "FAIR";
            }
            if (n == 5) {
                return "POOR";
            }
            if (n == 6) {
                return "USED";
            }
            if (n == 7) {
                return "REFURBISHED";
            }
            if (n == 8) {
                return "EXCELLENT";
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * One capability table per flag, indexed by the same boxed LoginBehavior numbering as the name
     * lookup. Custom tab auth is allowed for 1 (NATIVE_WITH_FALLBACK), 4 (WEB_ONLY) and 6
     * (DIALOG_ONLY) and refused for 2, 3, 5 and 7. The value 0 and values above 7 throw
     * NullPointerException.
     */
    public static boolean getallowsCustomTabAuth$$com$facebook$login$LoginBehavior(int n) {
        if (n != 0) {
            if (n == 1) {
                return true;
            }
            if (n == 2) {
                return false;
            }
            if (n == 3) {
                return false;
            }
            if (n == 4) {
                return true;
            }
            if (n == 5) {
                return false;
            }
            if (n == 6) {
                return true;
            }
            if (n == 7) {
                return false;
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Device auth is allowed only for 7 (DEVICE_AUTH); every other behavior from 1 to 6 returns
     * false.
     */
    public static boolean getallowsDeviceAuth$$com$facebook$login$LoginBehavior(int n) {
        if (n != 0) {
            if (n == 1) {
                return false;
            }
            if (n == 2) {
                return false;
            }
            if (n == 3) {
                return false;
            }
            if (n == 4) {
                return false;
            }
            if (n == 5) {
                return false;
            }
            if (n == 6) {
                return false;
            }
            if (n == 7) {
                return true;
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * True for 1, 2 and 6, false for 3, 4, 5 and 7. The allowsInstagramAppAuth table below gives
     * the same answer for every value.
     */
    public static boolean getallowsFacebookLiteAuth$$com$facebook$login$LoginBehavior(int n) {
        if (n != 0) {
            if (n == 1) {
                return true;
            }
            if (n == 2) {
                return true;
            }
            if (n == 3) {
                return false;
            }
            if (n == 4) {
                return false;
            }
            if (n == 5) {
                return false;
            }
            if (n == 6) {
                return true;
            }
            if (n == 7) {
                return false;
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Token auth is allowed only for the two native behaviors, 1 and 2.
     */
    public static boolean getallowsGetTokenAuth$$com$facebook$login$LoginBehavior(int n) {
        if (n != 0) {
            if (n == 1) {
                return true;
            }
            if (n == 2) {
                return true;
            }
            if (n == 3) {
                return false;
            }
            if (n == 4) {
                return false;
            }
            if (n == 5) {
                return false;
            }
            if (n == 6) {
                return false;
            }
            if (n == 7) {
                return false;
            }
            throw null;
        } else {
            throw null;
        }
    }

    public static boolean getallowsInstagramAppAuth$$com$facebook$login$LoginBehavior(int n) {
        if (n != 0) {
            if (n == 1) {
                return true;
            }
            if (n == 2) {
                return true;
            }
            if (n == 3) {
                return false;
            }
            if (n == 4) {
                return false;
            }
            if (n == 5) {
                return false;
            }
            if (n == 6) {
                return true;
            }
            if (n == 7) {
                return false;
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Katana auth is allowed for 1, 2, 3 and 6. KATANA_ONLY (3) is the only behavior that allows
     * this path without also allowing the allowsFacebookLiteAuth and allowsGetTokenAuth paths.
     */
    public static boolean getallowsKatanaAuth$$com$facebook$login$LoginBehavior(int n) {
        if (n != 0) {
            if (n == 1) {
                return true;
            }
            if (n == 2) {
                return true;
            }
            if (n == 3) {
                return true;
            }
            if (n == 4) {
                return false;
            }
            if (n == 5) {
                return false;
            }
            if (n == 6) {
                return true;
            }
            if (n == 7) {
                return false;
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Web view auth is allowed for 1, 4, 5 and 6. WEB_VIEW_ONLY (5) returns false in every other
     * capability table above and true only in this one.
     */
    public static boolean getallowsWebViewAuth$$com$facebook$login$LoginBehavior(int n) {
        if (n != 0) {
            if (n == 1) {
                return true;
            }
            if (n == 2) {
                return false;
            }
            if (n == 3) {
                return false;
            }
            if (n == 4) {
                return true;
            }
            if (n == 5) {
                return true;
            }
            if (n == 6) {
                return true;
            }
            if (n == 7) {
                return false;
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Returns a drawable resource id for a button style: 1 gives the primary background and 2 the
     * secondary. gettextColor further down uses the same 1 and 2 for the matching text colors.
     */
    public static int getbackground$$com$peltaza$app$presentation$ui$activities$thread$holders$ButtonStyle(int n) {
        if (n != 0) {
            if (n == 1) {
                return R.drawable.bg_button_support_multiple_primary;
            }
            if (n == 2) {
                return R.drawable.bg_button_support_multiple_secondary;
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Converts a filter type to its string value: 1 gives "with_dialog" and 2 gives "no_dialog".
     * The value 0 and others throw.
     */
    public static String getfilter$$com$peltaza$app$center$data$CenterMatchFilterType(int n) {
        if (n != 0) {
            if (n == 1) {
                return "with_dialog";
            }
            if (n == 2) {
                return "no_dialog";
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * The id equals the boxed value itself, 1 through 4, so it is the ordinal plus one. The only
     * difference from returning n directly is the range check: 0 and values above 4 throw.
     */
    public static int getid$$com$google$firebase$crashlytics$internal$common$DeliveryMechanism(int n) {
        if (n != 0) {
            if (n == 1) {
                return 1;
            }
            if (n == 2) {
                return 2;
            }
            if (n == 3) {
                return 3;
            }
            if (n == 4) {
                return 4;
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Only boxed 4 and 5 count as complete, while 1, 2 and 3 do not. The answer depends only on
     * position, so inserting a state before 4 would shift which states are complete.
     */
    public static boolean getisComplete$$com$bumptech$glide$request$RequestCoordinator$RequestState(int n) {
        if (n != 0) {
            if (n == 1) {
                return false;
            }
            if (n == 2) {
                return false;
            }
            if (n == 3) {
                return false;
            }
            if (n == 4) {
                return true;
            }
            if (n == 5) {
                return true;
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Returns the relative request path for each boxed value from 1 to 16; for example, 13 gives
     * "v2/event/standard". Value 7 is the only path ending in a slash, so anything appended to it
     * lands after that slash.
     */
    public static String getkey$$io$branch$referral$Defines$RequestPath(int n) {
        if (n != 0) {
            if (n == 1) {
                return "v1/redeem";
            }
            if (n == 2) {
                return "v1/url";
            }
            if (n == 3) {
                return "v1/app-link-settings";
            }
            if (n == 4) {
                return "v1/install";
            }
            if (n == 5) {
                return "v1/close";
            }
            if (n == 6) {
                return "v1/open";
            }
            if (n == 7) {
                return "v1/credits/";
            }
            if (n == 8) {
                return "v1/credithistory";
            }
            if (n == 9) {
                return "v1/event";
            }
            if (n == 10) {
                return "v1/profile";
            }
            if (n == 11) {
                return "v1/logout";
            }
            if (n == 12) {
                return "v1/content-events";
            }
            if (n == 13) {
                return "v2/event/standard";
            }
            if (n == 14) {
                return "v2/event/custom";
            }
            if (n == 15) {
                return "v1/cpid";
            }
            if (n == 16) {
                return "v1/cpid/latd";
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Behaves like String.valueOf on an enum reference: 1 and 2 give the constant names, and 0
     * gives the text "null". Unlike the getEnum$name lookup, it never throws, and any out-of-range
     * value also yields "null".
     */
    public static String string$valueOf$com$facebook$gamingservices$internal$TournamentScoreType(int n) {
        if (n == 1) {
            return "NUMERIC";
        }
        if (n == 2) {
            return "TIME";
        }
        return "null";
    }

    /**
     * Same as above for the sort order: 1 gives "LowerIsBetter", 2 gives "HigherIsBetter", and
     * anything else gives "null".
     */
    public static String string$valueOf$com$facebook$gamingservices$internal$TournamentSortOrder(int n) {
        if (n == 1) {
            return "LowerIsBetter";
        }
        if (n == 2) {
            return "HigherIsBetter";
        }
        return "null";
    }

    /**
     * Returns the short counter key for each of the six counters, boxed 1 to 6; for example, 4
     * gives "_fr_tot". The keys are fixed literals, not derived from the constant names.
     */
    public static String getmName$$com$google$firebase$perf$util$Constants$CounterNames(int n) {
        if (n != 0) {
            if (n == 1) {
                return "_fstec";
            }
            if (n == 2) {
                return "_fsntc";
            }
            if (n == 3) {
                return "_tsns";
            }
            if (n == 4) {
                return "_fr_tot";
            }
            if (n == 5) {
                return "_fr_slo";
            }
            if (n == 6) {
                return "_fr_fzn";
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Same scheme for the six trace keys: 1 gives "_as" and 6 gives "_bs".
     */
    public static String getmName$$com$google$firebase$perf$util$Constants$TraceNames(int n) {
        if (n != 0) {
            if (n == 1) {
                return "_as";
            }
            if (n == 2) {
                return "_astui";
            }
            if (n == 3) {
                return "_astfd";
            }
            if (n == 4) {
                return "_asti";
            }
            if (n == 5) {
                return "_fs";
            }
            if (n == 6) {
                return "_bs";
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Adds the constant's ordinal to the SDK's callback request code offset. With a base offset B,
     * boxed 1 gives B and boxed 3 gives B + 2. Boxed 0 throws NullPointerException inside
     * $enumboxing$ordinal.
     */
    public static final int com$facebook$internal$CallbackManagerImpl$RequestCodeOffset$v$toRequestCode(int n) {
        return FacebookSdk.getCallbackRequestCodeOffset() + $enumboxing$ordinal(n);
    }

    /**
     * Multipliers step by 0.5: boxed 1 gives 0.5f, 2 gives 1.0f and 3 gives 1.5f. The value 0 and
     * other values throw.
     */
    public static float getmultiplier$$com$bumptech$glide$MemoryCategory(int n) {
        if (n != 0) {
            if (n == 1) {
                return 0.5f;
            }
            if (n == 2) {
                return 1.0f;
            }
            if (n == 3) {
                return 1.5f;
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Returns the lower-case destination name: 1 gives "facebook" and 2 gives "messenger". The
     * parser below accepts exactly these strings, so name and parse round-trip.
     */
    public static String getname$$com$facebook$share$model$AppInviteContent$Builder$Destination(int n) {
        if (n != 0) {
            if (n == 1) {
                return "facebook";
            }
            if (n == 2) {
                return "messenger";
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Unlike the other parsers here, this one matches lower-case names rather than upper-case
     * constant names, so "FACEBOOK" is rejected with IllegalArgumentException.
     */
    public static int valueOfcom$facebook$share$model$AppInviteContent$Builder$Destination(String s) {
        Objects.requireNonNull(s, "Name is null");
        if (s.equals("facebook")) {
            return 1;
        }
        if (s.equals("messenger")) {
            return 2;
        }
        throw new IllegalArgumentException("No enum constant com.facebook.share.model.AppInviteContent.Builder.Destination.".concat(s));
    }

    /**
     * Returns the display name for each of the 21 product categories, boxed 1 to 21 in
     * alphabetical order. The strings contain spaces and ampersands, and "Food, Beverages &
     * Tobacco" also contains a comma.
     */
    public static String getname$$io$branch$referral$util$ProductCategory(int n) {
        if (n != 0) {
            if (n == 1) {
                return "Animals & Pet Supplies";
            }
            if (n == 2) {
                return "Apparel & Accessories";
            }
            if (n == 3) {
                return "Arts & Entertainment";
            }
            if (n == 4) {
                return "Baby & Toddler";
            }
            if (n == 5) {
                return "Business & Industrial";
            }
            if (n == 6) {
                return "Cameras & Optics";
            }
            if (n == 7) {
                return "Electronics";
            }
            if (n == 8) {
                return "Food, Beverages & Tobacco";
            }
            if (n == 9) {
                return "Furniture";
            }
            if (n == 10) {
                return "Hardware";
            }
            if (n == 11) {
                return "Health & Beauty";
            }
            if (n == 12) {
                return "Home & Garden";
            }
            if (n == 13) {
                return "Luggage & Bags";
            }
            if (n == 14) {
                return "Mature";
            }
            if (n == 15) {
                return "Media";
            }
            if (n == 16) {
                return "Office Supplies";
            }
            if (n == 17) {
                return "Religious & Ceremonial";
            }
            if (n == 18) {
                return "Software";
            }
            if (n == 19) {
                return "Sporting Goods";
            }
            if (n == 20) {
                return "Toys & Games";
            }
            if (n == 21) {
                return "Vehicles & Parts";
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Maps a line cap to the platform Paint.Cap by ordinal: boxed 1 (ordinal 0) gives BUTT and
     * boxed 2 gives ROUND. Every other non-zero value, including boxed 3 and anything out of
     * range, gives SQUARE. Boxed 0 throws from $enumboxing$ordinal.
     */
    public static Paint.Cap com$airbnb$lottie$model$content$ShapeStroke$LineCapType$v$toPaintCap(int n) {
        int unboxOrdinal = $enumboxing$ordinal(n);
        if (unboxOrdinal != 0) {
            if (unboxOrdinal != 1) {
                return Paint.Cap.SQUARE;
            }
            return Paint.Cap.ROUND;
        }
        return Paint.Cap.BUTT;
    }

    /**
     * Same idea for joins: ordinal 0 gives MITER, 1 ROUND and 2 BEVEL. The type's cache holds
     * three values, so an ordinal of 3 or more comes from no constant and yields null rather than
     * a default.
     */
    public static Paint.Join com$airbnb$lottie$model$content$ShapeStroke$LineJoinType$v$toPaintJoin(int n) {
        int unboxOrdinal = $enumboxing$ordinal(n);
        if (unboxOrdinal != 0) {
            if (unboxOrdinal != 1) {
                if (unboxOrdinal != 2) {
                    return null;
                }
                return Paint.Join.BEVEL;
            }
            return Paint.Join.ROUND;
        }
        return Paint.Join.MITER;
    }

    /**
     * The priority equals the boxed value, 1 to 6, so it grows with the constant's position. The
     * value 0 and values above 6 throw.
     */
    public static int getpriority$$com$peltaza$app$socket$Screen$ScreenPriority(int n) {
        if (n != 0) {
            if (n == 1) {
                return 1;
            }
            if (n == 2) {
                return 2;
            }
            if (n == 3) {
                return 3;
            }
            if (n == 4) {
                return 4;
            }
            if (n == 5) {
                return 5;
            }
            if (n == 6) {
                return 6;
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Text color resource ids for the two button styles, using the same 1 and 2 as getbackground
     * above so each style's background and text color stay paired.
     */
    public static int gettextColor$$com$peltaza$app$presentation$ui$activities$thread$holders$ButtonStyle(int n) {
        if (n != 0) {
            if (n == 1) {
                return R.color.text_btn_primary;
            }
            if (n == 2) {
                return R.color.text_btn_secondary;
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Returns 1 or 2, the same as the boxed value, so the result is the ordinal plus one, not the
     * ordinal.
     */
    public static int getvalue$$com$airbnb$lottie$model$content$PolystarShape$Type(int n) {
        if (n != 0) {
            if (n == 1) {
                return 1;
            }
            if (n == 2) {
                return 2;
            }
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * Returns the result label for each of the four download outcomes, from 1 "ad_loaded" to 4
     * "invalid_data". The value 0 and values above 4 throw NullPointerException.
     */
    public static String getvalue$$com$mopub$network$ContentDownloadAnalytics$DownloadResult(int n) {
        if (n != 0) {
            if (n == 1) {
                return "ad_loaded";
            }
            if (n == 2) {
                return "missing_adapter";
            }
            if (n == 3) {
                return "timeout";
            }
            if (n == 4) {
                return "invalid_data";
            }
            throw null;
        } else {
            throw null;
        }
    }
}
