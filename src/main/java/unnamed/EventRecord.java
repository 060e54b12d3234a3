/*
 * Value record implementing the data transport Event, with a nullable code, a required payload and
 * a required priority. equals compares by value with any Event, and hashCode combines the same
 * three fields, so equal EventRecords produce equal hashes.
 */
package unnamed;

import com.google.android.datatransport.Event;
import com.google.android.datatransport.Priority;

public final class EventRecord<T> extends Event<T> {
    public final Integer code;
    public final T payload;
    public final Priority priority;

    /**
     * A null payload or priority throws NullPointerException here, which lets equals and hashCode
     * dereference them without null checks. Only code may be null.
     */
    public EventRecord(Integer code, T payload, Priority priority) {
        this.code = code;
        if (payload == null) {
            throw new NullPointerException("Null payload");
        }
        this.payload = payload;
        if (priority == null) {
            throw new NullPointerException("Null priority");
        }
        this.priority = priority;
    }

    @Override
    public Integer getCode() {
        return this.code;
    }

    @Override
    public T getPayload() {
        return this.payload;
    }

    @Override
    public Priority getPriority() {
        return this.priority;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Equality is checked against any Event through its getters, so a record equals other
        // implementations holding the same values.
        if (obj instanceof Event) {
            Event other = (Event) obj;
            return (this.code == null ? other.getCode() == null : this.code.equals(other.getCode())) && this.payload.equals(other.getPayload()) && this.priority.equals(other.getPriority());
        }
        return false;
    }

    public int hashCode() {
        // Each step XORs in one field and multiplies by 1000003. A null code contributes 0, so the
        // first term is 0 ^ 1000003 = 1000003 before the first multiplication.
        return (((((this.code == null ? 0 : this.code.hashCode()) ^ 1000003) * 1000003) ^ this.payload.hashCode()) * 1000003) ^ this.priority.hashCode();
    }

    public String toString() {
        return "Event{code=" + this.code + ", payload=" + this.payload + ", priority=" + this.priority + "}";
    }
}
