/*
 * Narrows lists of contact wrappers and conversations for display, mostly by checking each entry's
 * runtime type. The category filters all run through filterByCategory. It keeps disabled service
 * providers in an allowed category whose list memberships are not all chat lists. It drops
 * repeated titles, keeping the highest priority2, and appends groups and persons only when no
 * category is given. filterByThreadId instead matches service version nodes against one part of a
 * thread id.
 */
package com.selrira.ui.contacts

import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.splitThreadIdByIndex
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.contacts.GroupContactWrapper
import com.selrira.ui.wrappers.contacts.PersonContactWrapper
import com.selrira.ui.wrappers.contacts.ServiceContactWrapper
import com.selrira.ui.wrappers.contacts.ServiceNode
import com.selrira.ui.wrappers.contacts.ServiceProviderNode
import com.selrira.ui.wrappers.contacts.ServiceTWVNode
import com.selrira.ui.wrappers.conversations.Anonymous2ServiceConversationClassicWrapper
import com.selrira.ui.wrappers.conversations.ConversationWrapperInterface
import com.selrira.ui.wrappers.models.services.Anonymous2ServiceModel
import com.selrira.ui.wrappers.models.services.Service2PersonModel
import com.selrira.ui.wrappers.models.types.TitledModel

object ContactsFilter {

    // Adds the contact if at least one of its list memberships is not a chat list
    @Suppress("UNCHECKED_CAST")
    private fun <T> addIfMembershipChanged(contact: BaseContactWrapper, list: MutableList<T>) {
        val chatMemberships = contact.listMembership?.filter { membership ->
            membership.listDetails.category == "chat"
        }?.toMutableList()
        // A null or empty membership list gives equal sizes, so the contact is skipped; for
        // example 1 chat of 3 memberships adds it, 3 of 3 does not.
        if (chatMemberships?.size != contact.listMembership?.size) {
            list.add(contact as T)
        }
    }

    /**
     * Returns the given list itself, unfiltered and uncopied.
     */
    @JvmStatic
    fun filterAll(contactList: List<BaseContactWrapper>): List<BaseContactWrapper> = contactList

    // Filters by category, returns filtered operators and non operators, either can be empty
    private fun filterByCategory(contactList: List<BaseContactWrapper>, category: String? = null): List<BaseContactWrapper> {
        logDebug("contactList size = " + contactList.size + " with category " + category, "filterContactsBasedOnCategory", "ScpContactsFilter")
        // service providers matching the category
        val operatorContacts: MutableList<BaseContactWrapper> = mutableListOf()
        // groups and persons, only collected without a category
        val nonOperatorContacts: MutableList<BaseContactWrapper> = mutableListOf()
        // Allowed categories when the caller passes none.
        val categories: List<String> = listOf("operator", "service", "information", "partner")
        for (baseContactWrapper in contactList) {
            // Only disabled providers that are neither Service2PersonModel nor
            // Anonymous2ServiceModel count as operators; isEnabled must be non-null here or the !!
            // throws.
            if (baseContactWrapper is ServiceProviderNode && baseContactWrapper !is Service2PersonModel && baseContactWrapper !is Anonymous2ServiceModel
                && !(baseContactWrapper as TitledModel).isEnabled!!) {
                // A given category needs an exact match; otherwise any of the four allowed
                // categories is accepted.
                if (category != null) {
                    if (baseContactWrapper.category == category) addIfMembershipChanged(baseContactWrapper, operatorContacts)
                }
                else if (categories.contains(baseContactWrapper.category)) addIfMembershipChanged(baseContactWrapper, operatorContacts)
            } else {
                if (baseContactWrapper is GroupContactWrapper) {
                    // Groups skip the membership check, while persons below must pass it.
                    if (category == null) nonOperatorContacts.add(baseContactWrapper)
                } else if (baseContactWrapper is PersonContactWrapper) {
                    if (category == null) addIfMembershipChanged(baseContactWrapper, nonOperatorContacts)
                }
            }
        }
        // Sorting first matters because distinctBy keeps the first entry per title2: for two
        // entries titled "A" with priorities 5 and 2, the one with 5 survives.
        if (operatorContacts.size > 1) operatorContacts.sortWith(ContactComparator<BaseContactWrapper>())
        val distinctOperators = operatorContacts.distinctBy { (it as TitledModel).title2 }
        // Deduplicated operators come first, followed by groups and persons in their input order.
        val filteredList = (distinctOperators + nonOperatorContacts) as MutableList<BaseContactWrapper>
        logDebug("filteredList size = " + filteredList.size, "filterContactsBasedOnCategory", "ScpContactsFilter")
        return filteredList
    }

    /**
     * Calls filterByCategory with no category, so the result mixes operators from all four
     * categories with groups and persons.
     */
    fun filterAllVisibleOnlyHighestServiceVersion(contactList: List<BaseContactWrapper>): List<BaseContactWrapper> {
        return filterByCategory(contactList)
    }

    fun filterByConversationId(contactList: List<BaseContactWrapper>, conversationId: String): List<BaseContactWrapper> {
        // Keeps entries whose conversationId equals the given id exactly, in their original order.
        return contactList.filter { it.conversationId == conversationId }.toMutableList()
    }

    fun filterByThreadId(contactList: List<BaseContactWrapper>, threadId: String): List<BaseContactWrapper> {
        val filteredThreadList: MutableList<BaseContactWrapper> = mutableListOf()
        // Takes the part at index 1 of the thread id; an empty result means the id could not be
        // used.
        val splitThread = threadId.splitThreadIdByIndex(1).let { splitThreadId ->
            if(splitThreadId.isEmpty()) {
                logError("splitting threadId: (" + threadId + ") is corrupt", "filterByThreadId", "ScpContactsFilter")
                // This return inside the inline let leaves filterByThreadId itself with the
                // still-empty list.
                return filteredThreadList
            } else splitThreadId
        }

        logDebug("contactList size = " + contactList.size, "filterByThreadId", "ScpContactsFilter")
        // Keep only service version nodes whose version UUID equals the split thread id.
        val serviceVersionOnlyContactList = contactList.filter { it is ServiceNode || it is ServiceTWVNode }
        for (node in serviceVersionOnlyContactList) {
            // ServiceTWVNode is tested first, so a node matching both types is compared through
            // its ServiceTWVNode property.
            val matches = if (node is ServiceTWVNode) node.serviceVersionUUID == splitThread
                else node is ServiceNode && node.serviceVersionUUID == splitThread
            if (matches) filteredThreadList.add(node)
        }
        logDebug("filterByThreadList size = " + filteredThreadList.size, "filterByThreadId", "ScpContactsFilter")
        return filteredThreadList
    }

    fun filterOnlyVisibleContacts(contactList: List<BaseContactWrapper>): List<BaseContactWrapper> {
        // Hides anonymous, service-to-person and service contact wrappers, keeping persons, groups
        // and provider nodes.
        return contactList.filter { it !is Anonymous2ServiceModel && it !is Service2PersonModel && it !is ServiceContactWrapper }.toMutableList()
    }

    fun filterOperators(contactList: List<BaseContactWrapper>): List<BaseContactWrapper> {
        // With a fixed category, no groups or persons are included, only operator-category
        // providers.
        return filterByCategory(contactList, "operator")
    }

    fun excludeAnonymousConversations(conversationList: List<ConversationWrapperInterface>): List<ConversationWrapperInterface> {
        // Removes only Anonymous2ServiceConversationClassicWrapper entries; all other conversation
        // types pass.
        return conversationList.filter { it !is Anonymous2ServiceConversationClassicWrapper }.toMutableList()
    }

    fun filterPartners(contactList: List<BaseContactWrapper>): List<BaseContactWrapper> {
        // Same path as filterOperators but keeps partner-category providers.
        return filterByCategory(contactList, "partner")
    }

    fun filterPersonsGroupsOnly(contactList: List<BaseContactWrapper>): List<BaseContactWrapper> {
        // Removes provider nodes and service contact wrappers, leaving the other contact types.
        return contactList.filter { it !is ServiceProviderNode && it !is ServiceContactWrapper }.toMutableList()
    }

    fun filterServiceProviders(contactList: List<BaseContactWrapper>): List<ServiceProviderNode> {
        // Drops everything that is not a ServiceProviderNode. Service contacts that are not
        // provider nodes are excluded here, unlike in filterPersonsGroupsOnly.
        return contactList.filterIsInstance<ServiceProviderNode>().toMutableList()
    }
}
