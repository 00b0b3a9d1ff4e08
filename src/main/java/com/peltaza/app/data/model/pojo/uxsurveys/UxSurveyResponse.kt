/*
 * Models a survey as a tree (a survey, its screens and each screen's answers) and hand-writes that
 * tree to an Android Parcel and back. Each nullable number, enum, boolean or list is stored as a
 * presence flag, 0 or 1, followed by the value only when the flag is 1; nullable strings go
 * straight through writeString. Writing starts at UxSurveyResponse.writeToParcel and descends
 * through Survey, each Screens and each Answers, and reading mirrors that path through the CREATOR
 * objects. Reader and writer must keep the same field order, or every later value is read from the
 * wrong slot.
 */
package com.peltaza.app.data.model.pojo.uxsurveys

import android.os.Parcel
import android.os.Parcelable
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

data class UxSurveyResponse(val survey: Survey? = null) : BaseModel(), Parcelable {

    /**
     * Accepts every instance, including one whose survey is null.
     */
    override fun validate(): Boolean {
        return true
    }

    data class Survey(
        val surveyId: Int?,
        val screens: ArrayList<Screens>? = null,
        val root: Int? = null,
        val maxDepth: Int? = null
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<Survey> {
            override fun createFromParcel(parcel: Parcel): Survey {
                // Named arguments run in the order written, so reads follow writeToParcel: a
                // surveyId of 7 is stored as 1 then 7, and a null one as a lone 0.
                return Survey(
                    surveyId = if (parcel.readInt() == 0) null else parcel.readInt(),
                    screens = if (parcel.readInt() == 0) null else {
                        // The count follows the list flag, and each screen is read from the same
                        // parcel in turn, consuming its own fields before the next begins.
                        val size = parcel.readInt()
                        ArrayList<Screens>(size).apply { repeat(size) { add(Screens.createFromParcel(parcel)) } }
                    },
                    root = if (parcel.readInt() == 0) null else parcel.readInt(),
                    maxDepth = if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<Survey?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Zero says the parcel carries no special objects such as file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes surveyId, screens, root, maxDepth in that order, which createFromParcel depends
         * on.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (surveyId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(surveyId)
            }

            if (screens == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // The count goes before the elements so the reader knows how many screens to read;
                // two screens give 1, 2, then both screens' data.
                parcel.writeInt(screens.size)
                screens.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }

            if (root == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(root)
            }

            if (maxDepth == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(maxDepth)
            }
        }
    }

    data class Screens(
        val type: UxSurveysScreenType? = null,
        val id: Int? = null,
        val next: Int? = null,
        val title: String? = null,
        var description: String? = null,
        val answers: ArrayList<Answers>? = null,
        val isSkippable: Boolean? = false,
        val placeholder: String? = null,
        @SerializedName("imageURL") val imageUrl: String? = null,
        val avatar: String? = null,
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<Screens> {
            override fun createFromParcel(parcel: Parcel): Screens {
                // If the type flag is 1 the enum is rebuilt from its stored name by valueOf, which
                // throws IllegalArgumentException when the name matches no constant. isSkippable
                // takes two ints, a flag then 1 or 0, so null, false and true each come back
                // distinct.
                return Screens(
                    type = if (parcel.readInt() == 0) null else UxSurveysScreenType.valueOf(parcel.readString() ?: ""),
                    id = if (parcel.readInt() == 0) null else parcel.readInt(),
                    next = if (parcel.readInt() == 0) null else parcel.readInt(),
                    title = parcel.readString(),
                    description = parcel.readString(),
                    answers = if (parcel.readInt() == 0) null else {
                        val size = parcel.readInt()
                        ArrayList<Answers>(size).apply { repeat(size) { add(Answers.createFromParcel(parcel)) } }
                    },
                    isSkippable = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    placeholder = parcel.readString(),
                    imageUrl = parcel.readString(),
                    avatar = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Screens?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * title, description, placeholder, imageUrl and avatar have no flag because writeString
         * stores null itself and readString returns it.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (type == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeString(type.name)
            }
            if (id == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(id)
            }
            if (next == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(next)
            }
            parcel.writeString(title)
            parcel.writeString(description)
            if (answers == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(answers.size)
                answers.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
            if (isSkippable == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // true is written as 1 and false as 0; the reader treats any nonzero value as
                // true.
                parcel.writeInt(if (isSkippable) 1 else 0)
            }
            parcel.writeString(placeholder)
            parcel.writeString(imageUrl)
            parcel.writeString(avatar)
        }
    }

    /**
     * showTextInput is the only non-nullable field in the tree, so it has no default and is
     * parcelled as a single int with no presence flag.
     */
    data class Answers(
        val id: Int? = null,
        val text: String? = null,
        val next: Int? = null,
        val icon: String? = null,
        val showTextInput: Boolean
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<Answers> {
            /**
             * Reads id, text, next, icon and showTextInput in the exact order writeToParcel wrote
             * them.
             */
            override fun createFromParcel(parcel: Parcel): Answers {
                return Answers(
                    id = if (parcel.readInt() == 0) null else parcel.readInt(),
                    text = parcel.readString(),
                    next = if (parcel.readInt() == 0) null else parcel.readInt(),
                    icon = parcel.readString(),
                    showTextInput = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<Answers?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (id == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(id)
            }
            parcel.writeString(text)
            if (next == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(next)
            }
            parcel.writeString(icon)
            // A value of true gives 1, which reads back as true because it is nonzero.
            parcel.writeInt(if (showTextInput) 1 else 0)

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The survey's fields follow its flag inline, with no length or wrapper, so only the matching
     * read order keeps them apart from anything written afterwards.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (survey == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            survey.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<UxSurveyResponse> {
        override fun createFromParcel(parcel: Parcel): UxSurveyResponse {
            // On flag 1 the same parcel passes to Survey.createFromParcel, which consumes exactly
            // the fields Survey.writeToParcel wrote.
            return UxSurveyResponse(if (parcel.readInt() == 0) null else Survey.createFromParcel(parcel))
        }

        /**
         * Used by the Parcelable framework to allocate arrays of this type; each slot starts null.
         */
        override fun newArray(size: Int): Array<UxSurveyResponse?> {
            return arrayOfNulls(size)
        }
    }
}
