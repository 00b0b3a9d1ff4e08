/*
 * Thread item with a replaceable MatchExpireDTO.
 */
package com.peltaza.app.data.model.pojo.thread

import com.peltaza.app.data.model.pojo.matchexpire.MatchExpireDTO

class MatchExpireThread(var matchExpire: MatchExpireDTO): BaseThread()
