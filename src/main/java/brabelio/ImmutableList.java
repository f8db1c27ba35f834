package brabelio;

import java.io.InvalidObjectException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;

/**
 * Niemutowalna lista (lista, której zawartość nie może być modyfikowana po jej utworzeniu).
 * <p>
 *     Elementy są kopiowane do wewnętrznej listy opakowanej przez Collections.unmodifiableList(),
 *     więc operacje modyfikujące listę zwróconą przez {@link #asList()} rzucają UnsupportedOperationException.
 *     Metody fabryczne nie przyjmują wartości null, rzucając NullPointerException.
 * </p>
 * <p>
 *     Należy pamiętać, że obiekty przechowywane w liście nadal mogą być modyfikowalne.
 * </p>
 * <p>
 *     Lista jest serializowana za pośrednictwem klasy SerializationProxy.
 * </p>
 * @param <E> typ elementów listy
 */
public final class ImmutableList<E> implements Iterable<E>, Serializable {

    /** Konsystencja version during serialization. */
    private static final long serialVersionUID = 2L; //NOSONAR

    /**
     * There is one shared empty instance. Casting it to any element type is sound because it holds
     * no elements.
     */
    private static final ImmutableList<?> EMPTY = new ImmutableList<>(Collections.emptyList());

    /** Kolekcja zawierająca wszystkie elementy listy. */
    private final List<E> list;

    /**
     * Tworzy kolekcję elementów niemodyfikowalnej listy.
     * The input elements are copied into a new list, and never referenced directly.
     * W czasie wykonywania rzuca NullPointerException, jeśli elements jest nullem.
     * @param elements
     *        Obiekty, z którego zostanie utworzona ta lista.
     */
    private ImmutableList(final Collection<? extends E> elements) {
        // The input is copied before wrapping, so later changes to the caller's collection never
        // show through this list.
        this.list = Collections.unmodifiableList(new ArrayList<>(elements));
    }

    /**
     * Zwraca współdzieloną pustą ImmutableList.
     *
     * @param <E>
     *        Typ elementów listy
     * @return Niemodyfikowalna empty lista.
     */
    public static <E> ImmutableList<E> empty() { //NOSONAR
        // This unchecked cast cannot expose a wrongly typed element, since EMPTY has none.
        return (ImmutableList<E>) EMPTY;
    }

    /**
     * Tworzy niemodyfikowalną listę z kopii podanej kolekcji elementów.
     * Dla pustej kolekcji zwraca {@link #empty()}.
     *
     * @param elements
     *        Obiekty, z którego zostanie utworzona ta lista.
     * @return Immutable list.
     * @throws NullPointerException W czasie wykonywania rzuca NullPointerException, jeśli elements jest nullem lub zawiera nulle.
     */
    public static <E> ImmutableList<E> copyOf(final Collection<? extends E> elements) {
        Objects.requireNonNull(elements, "elements collection cannot be null");
        // Empty input returns the shared instance, so copyOf of an empty collection and empty()
        // give the same object.
        if (elements.isEmpty()) {
            return empty();
        }
        // Nulls are rejected here because the ArrayList copy in the constructor would accept them.
        for (final E element : elements) {
            Objects.requireNonNull(element, "elements collection cannot contain null");
        }
        return new ImmutableList<>(elements);
    }

    /**
     * Zwraca nową niemodyfikowalną listę podanych elementów.
     * Dla pustej tablicy zwraca {@link #empty()}.
     *
     * @param elements
     *        Obiekty, z którego zostanie utworzona ta lista.
     * @return Immutable list.
     * @throws NullPointerException W czasie wykonywania rzuca NullPointerException, jeśli elements jest nullem lub zawiera nulle.
     */
    @SafeVarargs
    public static <E> ImmutableList<E> of(final E... elements) {
        Objects.requireNonNull(elements, "elements array cannot be null");
        for (final E element : elements) {
            Objects.requireNonNull(element, "element cannot be null");
        }
        if (elements.length == 0) {
            return empty();
        }
        // Arrays.asList only wraps the array. The constructor then copies it, so the caller's
        // array is not kept.
        return new ImmutableList<>(Arrays.asList(elements)); //NOSONAR
    }

    public E get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public boolean contains(final Object o) {
        return list.contains(o);
    }

    public boolean containsAll(final Collection<?> c) {
        // This check lets a null argument fail with a message instead of depending on the backing
        // list.
        Objects.requireNonNull(c, "collection cannot be null");
        return list.containsAll(c);
    }

    public int indexOf(final Object o) {
        return list.indexOf(o);
    }

    public int lastIndexOf(final Object o) {
        return list.lastIndexOf(o);
    }

    /**
     * Zwraca wewnętrzną, niemodyfikowalną listę elementów.
     *
     * @return niemodyfikowalny widok elementów tej listy
     */
    public List<E> asList() {
        // Returns the internal wrapper itself, not a copy. Any write through it throws
        // UnsupportedOperationException.
        return list;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<E> iterator() {
        return list.iterator();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void forEach(Consumer<? super E> action) {
        list.forEach(action);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return list.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Only another ImmutableList can be equal. A plain List with the same elements is not,
        // although hashCode matches the List hash.
        if (!(obj instanceof ImmutableList)) {
            return false;
        }
        final ImmutableList<?> other = (ImmutableList<?>) obj;
        return list.equals(other.list);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return list.toString();
    }

    /**
     * Zwraca {@link Collector} zbierający elementy strumienia do niemodyfikowalnej listy.
     * Elementy null w strumieniu powodują NullPointerException.
     *
     * @param <E> the element type of the stream
     * @return A {@link Collector}, którego wynikiem jest niemodyfikowalna lista.
     */
    public static <E> Collector<E, ?, ImmutableList<E>> toImmutableList_simple() { //NOSONAR
        return Collector.<E, List<E>, ImmutableList<E>> of(
                new Supplier<List<E>>() {
                    @Override
                    public List<E> get() {
                        return new ArrayList<>();
                    }
                },
                new BiConsumer<List<E>, E>() {
                    @Override
                    public void accept(List<E> list, E element) {
                        // A null fails at the element that carries it, not later in the finisher.
                        Objects.requireNonNull(element, "stream cannot contain null elements");
                        list.add(element);
                    }
                },
                new BinaryOperator<List<E>>() {
                    @Override
                    public List<E> apply(List<E> l1, List<E> l2) {
                        // Appending l2 after l1 keeps encounter order when parallel partial
                        // results are merged.
                        l1.addAll(l2);
                        return l1;
                    }
                },
                new Function<List<E>, ImmutableList<E>>() {
                    @Override
                    public ImmutableList<E> apply(List<E> list) {
                        // The finisher copies again through copyOf, so an empty stream yields the
                        // shared empty instance.
                        return copyOf(list);
                    }
                });
    }

    /* Serialized form of the list, created in writeReplace. */
    private static class SerializationProxy<E> implements Serializable {

        private static final long serialVersionUID = 1L;
        private Object[] elements;

        SerializationProxy(final List<E> list) {
            // Only this Object array, in list order, is written to the stream.
            this.elements = list.toArray();
        }

        @SuppressWarnings("unused")
        private Object readResolve() throws InvalidObjectException {
            try {
                // The array is really an Object array; the cast works because Arrays.asList only
                // stores it. Rebuilding through copyOf re-applies the null checks, and a null
                // array or null element becomes InvalidObjectException.
                final List<E> list = Arrays.asList((E[]) elements);
                return copyOf(list);
            } catch (NullPointerException e) {
                throw new InvalidObjectException("Deserialization failed: stream must not contain null elements.");
            }
        }
    }

    /* Serialization Proxy Pattern. */
    private Object writeReplace() {
        // Every instance is written as the proxy, so a deserialized list always passes through
        // copyOf.
        return new SerializationProxy<>(this.list);
    }
}
