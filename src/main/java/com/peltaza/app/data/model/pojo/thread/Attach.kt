package com.peltaza.app.data.model.pojo.thread

// Base class for serializable attach item
open class Attach
