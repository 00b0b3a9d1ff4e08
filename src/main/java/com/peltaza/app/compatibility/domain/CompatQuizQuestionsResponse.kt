/*
 * Models a set of quiz questions with counters for required and additional questions, and moves it
 * through an Android Parcel by hand. The outer writeToParcel writes the question count, each
 * Question, then the four counters. Each Question writes its id, text and required flag, then its
 * Answers. Each Parcel constructor reads back in that same order, so the write and read sequences
 * must change together.
 */
package com.peltaza.app.compatibility.domain

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel

import java.util.ArrayList

@Keep
data class CompatQuizQuestionsResponse(

    val questions: ArrayList<Question>,

    val requireTotal: Int,

    val requireCurrent: Int,

    val additionalTotal: Int,

    val additionalCurrent: Int

) : BaseModel(), Parcelable {

    @Keep
    data class Question(

        val id: Int,

        val text: String?,

        val isRequired: Boolean,

        val answers: ArrayList<Answer>,

        ) : Parcelable {
        /**
         * Reads fields in the exact order writeToParcel writes them; the answer list is rebuilt
         * from the size written first, so a 3 means three Answer records follow.
         */
        constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readInt() != 0,
            ArrayList<Answer>().also {
                val size = source.readInt()
                for (i in 0 until size) {
                    it.add(Answer.CREATOR.createFromParcel(source))
                }
            }
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInt(id)
            writeString(text)
            // Booleans are stored as ints, 1 for true and 0 for false, and reading treats any
            // nonzero value as true.
            writeInt((if (isRequired) 1 else 0))
            writeInt(answers.size)
            for (answer in answers) {
                answer.writeToParcel(dest, flags)
            }
        }

        companion object {
            @JvmField

            val CREATOR: Parcelable.Creator<Question> = object : Parcelable.Creator<Question> {
                override fun createFromParcel(source: Parcel): Question =
                    Question(source)

                override fun newArray(size: Int): Array<Question?> =
                    arrayOfNulls(size)
            }
        }
    }

    @Keep
    data class Answer(

        val id: Int,

        val text: String?,

        var isSelected: Boolean?

    ) : Parcelable {
        /**
         * The nullable isSelected takes one or two ints. A 0 marker means null, with nothing more
         * to read, while 1 is followed by the value, so false is written as 1 then 0.
         */
        constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            if(source.readInt() == 0)
                null
            else
                source.readInt() != 0,
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInt(id)
            writeString(text)
            if (isSelected == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt((if (isSelected == true) 1 else 0))
            }
        }

        companion object {
            @JvmField

            val CREATOR: Parcelable.Creator<Answer> = object : Parcelable.Creator<Answer> {
                override fun createFromParcel(source: Parcel): Answer =
                    Answer(source)

                override fun newArray(size: Int): Array<Answer?> =
                    arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(questions.size)
        for (i in questions){
            i.writeToParcel(dest, flags)
        }
        writeInt(requireTotal)
        writeInt(requireCurrent)
        writeInt(additionalTotal)
        writeInt(additionalCurrent)
    }

    /**
     * Always returns true, so any content passes, including an empty question list.
     */
    override fun validate(): Boolean = true

    /**
     * The four counter reads bind by position to requireTotal, requireCurrent, additionalTotal and
     * additionalCurrent, matching the write order; reordering either side silently mixes the
     * values.
     */
    constructor(source: Parcel) : this(
        ArrayList<Question>().also {
            val size = source.readInt()
            for (i in 0 until size) {
                it.add(Question.CREATOR.createFromParcel(source))
            }
        },
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
    )

    companion object CREATOR : Parcelable.Creator<CompatQuizQuestionsResponse> {
        override fun createFromParcel(parcel: Parcel): CompatQuizQuestionsResponse {
            return CompatQuizQuestionsResponse(parcel)
        }

        override fun newArray(size: Int): Array<CompatQuizQuestionsResponse?> {
            return arrayOfNulls(size)
        }
    }
}
