/*
 * Carries one unparsed JSON object, as emitted by DialogsBridge.listenEvents.
 */
package com.peltaza.app.dialog.network.data

import org.json.JSONObject

class DialogsRawJsonNodeEvent(@JvmField val rawJson: JSONObject)
