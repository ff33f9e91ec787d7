/*
 * Holds a name, a description and a legal description, and can be serialized through both
 * kotlinx.serialization and Java serialization, with equality, hashing and text form built by
 * Apache Commons Lang builders.
 */
package com.selmemex.mobilesdk.model

import kotlinx.serialization.Serializable

import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.ToStringBuilder

import java.io.Serializable as JavaSerializable

@Serializable
data class Translation(
    val name: String?,
    val description: String?,
    val descriptionLegal : String?
) : JavaSerializable {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Translation) return false
        // The other instance is destructured by component order, so equality covers the three
        // constructor fields; two nulls in the same field count as equal.
        val (name1, description1, descriptionLegal1) = other
        return EqualsBuilder().append(name, name1).append(description, description1)
            .append(descriptionLegal, descriptionLegal1).isEquals
    }

    override fun hashCode(): Int {
        // Hashes the same three fields that equals compares, so equal instances get equal hash
        // codes.
        return HashCodeBuilder().append(name).append(description).append(descriptionLegal).toHashCode()
    }

    override fun toString(): String {
        return ToStringBuilder(this).append("name", name)
            .append("description", description)
            .append("descriptionLegal", descriptionLegal)
            .toString()
    }
}
