/*
 * A join source is either Free or Payed, and each one carries an amount and a resulting balance.
 */
package com.peltaza.app.feature.streams.livetalk

sealed class LTJoinSource {

    class Free(val amount: Int, val neededBalance: Int, val resultBalance: Int) : LTJoinSource()
    class Payed(val amount: Int, val resultBalance: Int) : LTJoinSource()

}
