/*
 * Two static helpers narrow a ChatItemAttach to one attachment subtype, returning the cast object
 * when it is that type and null otherwise. A null argument fails the instanceof test, so it also
 * yields null rather than throwing.
 */
package com.peltaza.app.aggregations;

import com.peltaza.app.groupchat.entity.AudioMessageChatAttach;
import com.peltaza.app.groupchat.entity.ChatItemAttach;
import com.peltaza.app.groupchat.entity.ImageChatAttach;

public final class R$id {
    public static final AudioMessageChatAttach asAudioAttach(ChatItemAttach chatItemAttach) {
        if (chatItemAttach instanceof AudioMessageChatAttach) {
            return (AudioMessageChatAttach) chatItemAttach;
        }
        return null;
    }

    public static final ImageChatAttach asImageAttach(ChatItemAttach chatItemAttach) {
        if (chatItemAttach instanceof ImageChatAttach) {
            return (ImageChatAttach) chatItemAttach;
        }
        return null;
    }
}
