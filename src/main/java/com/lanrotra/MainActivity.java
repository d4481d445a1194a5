/*
 * Reads the stored catalogue through DBManager, fills a spinner with its category names and shows
 * the chosen category's products in a RecyclerView. The DBManager opened in onCreate stays open
 * for the life of the screen, serves each spinner selection through showProducts, and is closed in
 * onDestroy. categoryNames is the one list that both the spinner adapter and the selection
 * listener index, so a position maps straight to a name. Tapping a product opens
 * ProductDetailActivity with that row as an extra, the settings icon opens SettingsActivity, and a
 * one-time rating prompt may appear on creation.
 */
package com.lanrotra;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrotra.adapter.ProductsAdapter;
import com.lanrotra.database.DBManager;
import com.lanrotra.models.CSVModel;

import java.util.ArrayList;

/**
 * Main screen: a spinner of the catalogue's categories and the products of the chosen one.
 */
public class MainActivity extends BaseActivity implements ProductClickInterface {

    ImageView imgSettings;
    Spinner spinnerCategory;
    RecyclerView recyclerProducts;
    ProductsAdapter productsAdapter;
    DBManager dbManager;
    /**
     * Package-visible and filled once in onCreate; its positions equal the spinner's positions.
     */
    ArrayList<String> categoryNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        imgSettings = findViewById(R.id.imgSettings);
        spinnerCategory = findViewById(R.id.spinnerCategory);
        recyclerProducts = findViewById(R.id.recyclerProducts);

        dbManager = new DBManager(this);
        dbManager.open();
        // One name per entry of getCategoryList, kept in the order it returns them.
        for (CSVModel category : dbManager.getCategoryList()) {
            categoryNames.add(category.category);
        }

        productsAdapter = new ProductsAdapter(this);
        productsAdapter.setProductClickInterface(this);
        recyclerProducts.setLayoutManager(new LinearLayoutManager(this));
        recyclerProducts.setAdapter(productsAdapter);

        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categoryNames);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategory.setAdapter(categoryAdapter);
        // The remote config's category when the catalogue has it, else the first one.
        // The spinner reports its first selection once laid out, and each change after it.
        spinnerCategory.setSelection(Math.max(0, categoryNames.indexOf(prefManager.getDefaultCategoryName())));
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection runs a fresh database query for that category.
                showProducts(categoryNames.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });

        // The popup marks itself as shown, so only the first main screen that passes this check
        // shows it.
        if (prefManager.showPopupForRating()) {
            showRatingPopup();
        }
    }

    private void showProducts(String category) {
        // setData replaces the whole list, and notifyDataSetChanged redraws every row because the
        // adapter is not told which rows changed.
        productsAdapter.setData(dbManager.getProductslist(category));
        productsAdapter.notifyDataSetChanged();
    }

    private void showRatingPopup() {
        // Marked before the dialog is shown, so leaving it with Later or with back also counts as
        // shown.
        prefManager.setRatingPopupShowed(true);
        new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_app, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // The market: URI needs a store app to handle it; without one
                            // startActivity throws ActivityNotFoundException and a toast is shown
                            // instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "Unable to find market app", Toast.LENGTH_LONG).show();
                        }
                    }
                }).setNegativeButton(R.string.later, null).show();
    }

    @Override
    public void onProductClick(CSVModel product) {
        // The row travels as an extra under the key "product", the same key the tests pass to
        // ProductDetailActivity.
        startActivity(new Intent(this, ProductDetailActivity.class).putExtra("product", product));
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy, pairing the open in onCreate.
        dbManager.close();
        super.onDestroy();
    }
}
