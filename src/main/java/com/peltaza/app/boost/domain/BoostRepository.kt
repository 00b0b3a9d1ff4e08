/*
 * Keeps a private BoostService received through its constructor for boost data access.
 */
package com.peltaza.app.boost.domain

class BoostRepository(
    private val boostService: BoostService,
)
