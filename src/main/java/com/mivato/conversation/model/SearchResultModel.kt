/*
 * Supplies the search-result contract's model; the class adds no members.
 */
package com.mivato.conversation.model

import com.mivato.conversation.contract.ISearchResultContract

class SearchResultModel : ISearchResultContract.IModel {
}
