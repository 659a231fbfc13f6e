/*
 * A Collide event carrying two ids and one contact point. A listener finds its partner by passing
 * its own id to getOtherId. The contact is built once in the constructor and never changes.
 */
package com.brarotra.framework.events;

/**
 * A contact between two bodies, by their collision ids, with the contact point in physics units
 * and the normal impulse of the contact.
 */
public class CollisionEvent extends Event
{
    public static class Contact
    {
        private final float x;
        private final float y;
        private final float impulse;

        public Contact(float x, float y, float impulse)
        {
            this.x = x;
            this.y = y;
            this.impulse = impulse;
        }

        public float getX()
        {
            return x;
        }

        public float getY()
        {
            return y;
        }

        public float getImpulse()
        {
            return impulse;
        }
    }

    private final int idA;
    private final int idB;
    private final Contact contact;

    public CollisionEvent(int idA, int idB, float x, float y, float impulse)
    {
        super(EventType.Collide);
        this.idA = idA;
        this.idB = idB;
        contact = new Contact(x, y, impulse);
    }

    /**
     * The id of the other party, or -100 when id is not a party to this contact.
     */
    public int getOtherId(int id)
    {
        if (id == idA)
            return idB;
        if (id == idB)
            return idA;
        // Example: for a contact between 3 and 7, getOtherId(7) gives 3 and getOtherId(5) gives
        // -100. If both ids are equal, that same id comes back.
        return -100;
    }

    public Contact getContact()
    {
        return contact;
    }
}
