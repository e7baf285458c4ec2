package app.data.model;

public class PlaceholderDao {
}
