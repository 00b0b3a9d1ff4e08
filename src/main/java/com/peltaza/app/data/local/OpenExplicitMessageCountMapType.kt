/*
 * Wraps the generic HashMap<Long, Int> type so Gson can deserialize it.
 */
package com.peltaza.app.data.local

import com.google.gson.reflect.TypeToken
import java.util.HashMap

class OpenExplicitMessageCountMapType : TypeToken<HashMap<Long, Int>>()
