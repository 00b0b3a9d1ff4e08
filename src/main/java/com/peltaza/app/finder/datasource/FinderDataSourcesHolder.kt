/*
 * Wraps a single FinderCardsDataSource and exposes it as source.
 */
package com.peltaza.app.finder.datasource

class FinderDataSourcesHolder(val source: FinderCardsDataSource) {
}
