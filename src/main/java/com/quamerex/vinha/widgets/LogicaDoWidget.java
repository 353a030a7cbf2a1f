package com.quamerex.vinha.widgets;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * As decisões dos widgets, sem nenhuma das APIs do Android.
 */
public final class LogicaDoWidget {

    /** Datas em português do Brasil, seja qual for a região do aparelho. */
    private static final Locale PT_BR = Locale.forLanguageTag("pt-BR");

    /**
     * This array runs parallel to CAPITULOS_POR_LIVRO: 66 books each, in the same order. A change
     * to one must change the other.
     */
    private static final String[] LIVROS = {
        "Gênesis", "Êxodo", "Levítico", "Números", "Deuteronômio", "Josué", "Juízes",
        "Rute", "1 Samuel", "2 Samuel", "1 Reis", "2 Reis", "1 Crônicas", "2 Crônicas",
        "Esdras", "Neemias", "Ester", "Jó", "Salmos", "Provérbios", "Eclesiastes",
        "Cântico de Salomão", "Isaías", "Jeremias", "Lamentações", "Ezequiel", "Daniel",
        "Oséias", "Joel", "Amós", "Obadias", "Jonas", "Miquéias", "Naum", "Habacuque",
        "Sofonias", "Ageu", "Zacarias", "Malaquias", "Mateus", "Marcos", "Lucas",
        "João", "Atos", "Romanos", "1 Coríntios", "2 Coríntios", "Gálatas",
        "Efésios", "Filipenses", "Colossenses", "1 Tessalonicenses", "2 Tessalonicenses",
        "1 Timóteo", "2 Timóteo", "Tito", "Filemom", "Hebreus", "Tiago", "1 Pedro",
        "2 Pedro", "1 João", "2 João", "3 João", "Judas", "Apocalipse"
    };
    private static final int[] CAPITULOS_POR_LIVRO = {
        50, 40, 27, 36, 34, 24, 21, 4, 31, 24, 22, 25, 29, 36, 10, 13, 10, 42, 150, 31,
        12, 8, 66, 52, 5, 48, 12, 14, 3, 9, 1, 4, 7, 3, 3, 3, 2, 14, 4, 28, 16, 24, 21,
        28, 16, 16, 13, 6, 6, 4, 4, 5, 3, 6, 4, 3, 1, 13, 5, 5, 3, 5, 1, 1, 1, 22
    };

    /** Tamanho máximo, em caracteres, de uma frase mostrada na tela de bloqueio. */
    public static final int CABE_NO_BLOQUEIO = 140;

    public static final String[] MOVIMENTOS = {
        "Adoração", "Confissão", "Gratidão", "Súplica", "Intercessão", "Lamento", "Escuta", "Entrega"
    };

    /** Tamanho, em dias, da janela de presença. */
    public static final int JANELA = 30;

    private static final long DIA_MS = 24 * 60 * 60 * 1000;

    /** INICIO_DO_DIA[d] = primeiro capítulo do dia d; QUANTOS_NO_DIA[d] = quantos há nele. */
    private static final int[] INICIO_DO_DIA = new int[365];
    private static final int[] QUANTOS_NO_DIA = new int[365];

    // Uma entrada por capítulo, em ordem: o livro e o número de cada um.
    private static final String[] LIVRO_DO_CAPITULO;
    private static final int[] NUMERO_DO_CAPITULO;

    static {
        int totalDeCapitulos = 0;
        for (int capitulosDesteLivro : CAPITULOS_POR_LIVRO) totalDeCapitulos += capitulosDesteLivro;
        LIVRO_DO_CAPITULO = new String[totalDeCapitulos];
        NUMERO_DO_CAPITULO = new int[totalDeCapitulos];
        int capitulo = 0;
        for (int livro = 0; livro < LIVROS.length; livro += 1) {
            for (int numero = 1; numero <= CAPITULOS_POR_LIVRO[livro]; numero += 1) {
                LIVRO_DO_CAPITULO[capitulo] = LIVROS[livro];
                NUMERO_DO_CAPITULO[capitulo] = numero;
                capitulo += 1;
            }
        }

        // Reparte os capítulos restantes pelos dias que sobram, arredondando para cima.
        int cursor = 0;
        for (int dia = 0; dia < 365; dia += 1) {
            int restantes = totalDeCapitulos - cursor;
            int diasQueSobram = 365 - dia;
            // This is ceiling division. The 1189 chapters are 365*3 + 94, so days 1–94 get 4
            // chapters and days 95–365 get 3. The cursor ends exactly at 1189.
            int unidades = (restantes + diasQueSobram - 1) / diasQueSobram;
            INICIO_DO_DIA[dia] = cursor;
            // The min only matters if there were fewer chapters than days. With this table no day
            // is empty.
            QUANTOS_NO_DIA[dia] = Math.min(unidades, restantes);
            cursor += unidades;
        }
    }

    private LogicaDoWidget() {}

    // ---- O DIA ABSOLUTO -----------------------------------------------------

    private static Calendar aMeiaNoite(Date agora, TimeZone tz) {
        Calendar c = Calendar.getInstance(tz);
        c.setTime(agora);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Dias inteiros desde a Época até a meia-noite local da data, no fuso dado. */
    public static long diaAbsoluto(Date agora, TimeZone tz) {
        long utcDaDataLocal = aMeiaNoite(agora, tz).getTimeInMillis();
        // The zone's offset at that midnight turns it into the date's own UTC midnight, so
        // consecutive local dates give consecutive numbers across DST changes too. floorDiv keeps
        // pre-1970 instants on the right day.
        return Math.floorDiv(utcDaDataLocal + tz.getOffset(utcDaDataLocal), DIA_MS);
    }

    /** O movimento de Oração de hoje, de 1 a {@code MOVIMENTOS.length}. */
    public static int posicaoDoMovimento(Date agora, TimeZone tz) {
        // floorMod keeps the result in 0..7 even for negative days, and +1 gives 1..8. E.g.
        // absolute day 20000 gives 0 + 1 = Adoração. The cycle runs across year ends.
        return (int) Math.floorMod(diaAbsoluto(agora, tz), (long) MOVIMENTOS.length) + 1;
    }

    public static String nomeDoMovimento(int posicao) {
        // posicao must be 1..MOVIMENTOS.length. Anything else throws
        // ArrayIndexOutOfBoundsException.
        return MOVIMENTOS[posicao - 1];
    }

    // ---- O ANO EM CAPÍTULOS --------------------------------------------------

    /** Qual dia do ano é hoje, de 1 a 365 (limitado a 365). */
    public static int diaDoAno(Date agora, TimeZone tz) {
        Calendar c = Calendar.getInstance(tz);
        c.setTime(agora);
        // In a leap year, Dec 30 (day 365) and Dec 31 (day 366) show the same reading.
        return Math.min(c.get(Calendar.DAY_OF_YEAR), 365);
    }

    /** Dia do ano de hoje junto ao total do ano (365 ou 366): {dia, total}. */
    public static int[] diaEDiasDoAno(Date agora, TimeZone tz) {
        Calendar c = Calendar.getInstance(tz);
        c.setTime(agora);
        // Not capped, unlike diaDoAno: day can be 366.
        return new int[] { c.get(Calendar.DAY_OF_YEAR), c.getActualMaximum(Calendar.DAY_OF_YEAR) };
    }

    /** A leitura de um dia: "João 1-3". Um capítulo só sai sem traço. */
    public static String leitura(int dia) {
        // Out-of-range days are clamped to 1..365, so 0 reads as day 1 and 400 reads as day 365.
        int d = Math.min(Math.max(dia - 1, 0), 364);
        int inicio = INICIO_DO_DIA[d];
        int quantos = QUANTOS_NO_DIA[d];
        if (quantos <= 0) return "Bíblia em 1 Ano";

        // Agrupa os capítulos do dia por livro, na ordem em que aparecem.
        Map<String, int[]> primeiroEUltimo = new LinkedHashMap<>();
        // Groups the day's chapters by book, so a day that crosses books reads e.g. day 13:
        // "Gênesis 49-50, Êxodo 1-2".
        for (int capitulo = inicio; capitulo < inicio + quantos; capitulo += 1) {
            int numero = NUMERO_DO_CAPITULO[capitulo];
            int[] extremos = primeiroEUltimo.get(LIVRO_DO_CAPITULO[capitulo]);
            if (extremos == null) primeiroEUltimo.put(LIVRO_DO_CAPITULO[capitulo], new int[] { numero, numero });
            else { extremos[0] = Math.min(extremos[0], numero); extremos[1] = Math.max(extremos[1], numero); }
        }
        StringBuilder leituraDoDia = new StringBuilder();
        for (Map.Entry<String, int[]> livro : primeiroEUltimo.entrySet()) {
            if (leituraDoDia.length() > 0) leituraDoDia.append(", ");
            int[] extremos = livro.getValue();
            leituraDoDia.append(livro.getKey()).append(' ').append(extremos[0]);
            if (extremos[1] != extremos[0]) leituraDoDia.append('-').append(extremos[1]);
        }
        return leituraDoDia.toString();
    }

    // ---- A JANELA DE PRESENÇA -----------------------------------------------

    /**
     * Quantos dos últimos {@link #JANELA} dias, contando hoje, aparecem em
     * {@code chaves} — datas em ISO ({@code yyyy-MM-dd}). Datas inválidas,
     * posteriores a hoje ou anteriores à janela não contam.
     */
    public static int presencaNaJanela(Iterable<String> chaves, Date agora, TimeZone tz) {
        Calendar hoje = aMeiaNoite(agora, tz);
        long limiteSuperior = hoje.getTimeInMillis();      // hoje, à meia-noite local
        // Calendar arithmetic keeps the start at local midnight across month ends and DST changes,
        // unlike subtracting 29 * DIA_MS.
        hoje.add(Calendar.DAY_OF_MONTH, -(JANELA - 1));
        long limiteInferior = hoje.getTimeInMillis();      // início da janela, também à meia-noite

        // Chaves repetidas contam uma vez só.
        Set<String> registrosContados = new HashSet<>();
        SimpleDateFormat iso = formatoISO(tz);
        for (String chave : chaves) {
            if (chave == null) continue;
            ParsePosition pos = new ParsePosition(0);
            Date data = iso.parse(chave, pos);
            // The non-lenient parse plus the full-length check rejects "2024-02-30" and trailing
            // text such as "2024-01-05x".
            if (data == null || pos.getIndex() != chave.length()) continue;   // data que não existe, não vale
            long diaLocal = aMeiaNoite(data, tz).getTimeInMillis();
            // Both ends are inclusive, so the window is today plus the 29 days before it.
            if (diaLocal < limiteInferior || diaLocal > limiteSuperior) continue;
            registrosContados.add(chave);
        }
        return registrosContados.size();
    }

    private static SimpleDateFormat formatoISO(TimeZone tz) {
        // Locale.US keeps ASCII digits whatever the device region.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(tz);
        f.setLenient(false);
        return f;
    }

    /** A data de hoje, no fuso dado, em {@code yyyy-MM-dd}. */
    public static String hojeISO(Date agora, TimeZone tz) {
        return formatoISO(tz).format(agora);
    }

    /** "17 de jul". */
    public static String rotuloCurtoDeData(Date agora, TimeZone tz) {
        SimpleDateFormat f = new SimpleDateFormat("d 'de' MMM", PT_BR);
        f.setTimeZone(tz);
        return f.format(agora);
    }

    // ---- A ROTULAGEM POR ESPAÇAMENTO ----------------------------------------

    /** Em maiúsculas, com um espaço entre letras e três entre palavras. */
    public static String espacado(String rotulo) {
        StringBuilder out = new StringBuilder();
        // Splitting on single spaces leaves empty pieces for runs of spaces. Those are skipped, so
        // gaps always become exactly three spaces: "Minhas frases" gives "M I N H A S   F R A S E
        // S".
        for (String palavra : rotulo.toUpperCase(PT_BR).split(" ")) {
            if (palavra.isEmpty()) continue;
            if (out.length() > 0) out.append("   ");
            for (int i = 0; i < palavra.length(); ) {
                // Walks by code point so a character outside the BMP is not split in two.
                int cp = palavra.codePointAt(i);
                if (i > 0) out.append(' ');
                out.appendCodePoint(cp);
                i += Character.charCount(cp);
            }
        }
        return out.toString();
    }

    // ---- AS FRASES ------------------------------------------------------------

    /** De onde veio a frase, para a linha miúda do item. */
    public static String origemDaFrase(String origem, String fonte) {
        // origem wins over fonte: a written phrase never reads "salvo da Bíblia". A null origem
        // falls through to the saved cases.
        if ("escrita".equals(origem)) {
            return "escrita por você";
        }
        if ("Bíblia".equals(fonte)) {
            return "salvo da Bíblia";
        }
        return "salvo na Vinha";
    }

    /** Só a frase escrita pela própria pessoa sai sem aspas. */
    public static boolean fraseComAspas(String origem) {
        return !"escrita".equals(origem);
    }
}
