package com.peltaza.app.gallery

import androidx.fragment.app.Fragment

/**
 * Base of the gallery screens that MainActivity stacks over its tabs: while one is on top, the
 * bottom bar is hidden (MainActivity's back-stack listener checks for this type).
 */
abstract class BaseGalleryFragment : Fragment()
