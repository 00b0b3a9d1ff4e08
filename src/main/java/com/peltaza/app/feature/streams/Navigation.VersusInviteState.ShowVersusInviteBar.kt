package com.peltaza.app.feature.streams
