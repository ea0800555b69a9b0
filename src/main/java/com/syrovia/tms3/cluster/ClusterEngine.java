/*
 * Groups sources into clusters by the similarity of their term-weight maps. generate picks a
 * single greedy pass for SIMPLE or agglomerative merging for HIERARCHICAL. The hierarchical path
 * may first run one pre-clustering pass, then repeatedly merges the most similar node with its
 * partners. It stops when one node remains or the best similarity is no longer above minThreshold.
 * Both paths put their member lists into fresh instances of the result class.
 */
package com.syrovia.tms3.cluster;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class ClusterEngine<T extends ClusterSource, R extends Cluster<T>> {

    public enum Algorithm {
        SIMPLE, HIERARCHICAL
    }

    /**
     * Needs an accessible no-argument constructor; if newInstance throws, a null entry takes that
     * cluster's place in the result.
     */
    private Class<R> returnClazz;

    /**
     * A working cluster during hierarchical merging; id keys the similarity cache, and a null id
     * marks a node absorbed by pre-clustering.
     */
    class HierarchicalNode {
        public String id;
        public List<T> sources;
        public Map<String, Double> features;
    }

    /**
     * Returns null when the algorithm is neither value; HIERARCHICAL needs the option to be a
     * HierarchicalClusterOption or the cast fails.
     */
    public List<R> generate(List<T> sources, ClusterOption option) {
        List<R> clusters = null;


        if (option.getAlgorithm() == Algorithm.SIMPLE) {
            clusters = simpleCluster(sources, option);
        } else if (option.getAlgorithm() == Algorithm.HIERARCHICAL) {
            clusters = hierarchicalCluster(sources, (HierarchicalClusterOption)option);
        }
        return clusters;
    }

    public ClusterEngine(Class<R> clazz) {
        this.returnClazz = clazz;
    }

    private List<R> simpleCluster(List<T> sources, ClusterOption option) {
        // build a term-weight map for each source
        @SuppressWarnings("unchecked")
        Map<String, Double> feature[] = new HashMap[sources.size()];
        for (int i = 0; i < feature.length; i++) {
            // Repeated term texts are merged pairwise by averaging, so weights 2 and 4 give 3,
            // while 2, 4 and 6 give (3+6)/2 = 4.5 rather than the mean 4.
            feature[i] = sources.get(i).getTerms().stream()
                .collect(Collectors.toMap(t -> t.text, t -> t.weight, (w1, w2) -> (w1+w2)/2));
        }
        List<List<T>> clusters = new ArrayList<>();
        boolean clustered[] = new boolean[feature.length];

        // Each free source seeds a cluster and takes every later free source whose similarity to
        // the seed alone, not to the other members, exceeds minThreshold, so input order shapes
        // the result.
        for (int source = 0; source < clustered.length; source++) {
            if (clustered[source]) continue;
            List<T>members =new ArrayList<>();
            members.add(sources.get(source));

            for (int target = source + 1; target < clustered.length; target++) {
                if (clustered[target]) continue;
                double similarity = Similarity.calculate(option.getDistance(), feature[source], feature[target]);
                // A similarity equal to the threshold does not join.
                if (similarity <= option.getMinThreshold()) continue;
                clustered[target] = true;
                members.add(sources.get(target));
            }
            clusters.add(members);
        }

        List<R> ret = new ArrayList<>();
        for (List<T> members : clusters) {
            R cluster = null;
            try {
                cluster = returnClazz.newInstance();
                cluster.sources = members;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            ret.add(cluster);
        }
        return ret;
    }

    private static final Logger logger = Logger.getLogger("issueTopic");
    private List<R> hierarchicalCluster(List<T> sources, HierarchicalClusterOption option) {
        // create cluster object
        long startTime = System.currentTimeMillis();
        List<HierarchicalNode> clusters = new ArrayList<>();
        AtomicInteger idMarker = new AtomicInteger();
        Map<String, Double> cache = new HashMap<>();
        // Every source starts as its own node with ids 0 to n-1; later nodes get fresh ids from
        // the same counter.
        for (int i = 0; i < sources.size(); i++) {
            HierarchicalNode node = new HierarchicalNode();
            node.id = String.valueOf(idMarker.getAndIncrement());
            node.sources = new ArrayList<>();
            node.sources.add(sources.get(i));
            node.features = sources.get(i).getTerms().stream()
                .collect(Collectors.toMap(t -> t.text, t -> t.weight, (w1, w2) -> (w1+w2)/2));
            clusters.add(node);
        }

        // Optional single pass in which each surviving node absorbs every later surviving node
        // with similarity at or above preClusterThreshold; a value of 0 or less skips it.
        if (option.getPreClusterThreshold() > 0.0) {
            Map<Integer, List<Integer>> members = new LinkedHashMap<>();
            boolean skip[] = new boolean[clusters.size()];
            for (int outer = 0; outer < clusters.size(); outer++) {
                if (skip[outer]) continue;
                List<Integer> member = new ArrayList<>();
                for (int inner = outer + 1; inner < clusters.size(); inner++) {
                    if (skip[inner]) continue;
                    // The key is outer id, colon, inner id, and -2.0 marks a pair not yet
                    // computed; ids are never reused, so entries for merged-away nodes are never
                    // looked up again.
                    double similarity = cache.getOrDefault(clusters.get(outer).id + ":" + clusters.get(inner).id, -2.0);
                    if (similarity == -2.0) {
                        similarity = Similarity.calculate(option.getDistance(), clusters.get(outer).features, clusters.get(inner).features);
                        cache.put(clusters.get(outer).id + ":" + clusters.get(inner).id, similarity);
                    }
                    if(similarity >= option.getPreClusterThreshold()) {
                        member.add(inner);
                        skip[inner] = true;
                        clusters.get(inner).id = null;
                    }
                }
                if (member.size() > 0) {
                    members.put(outer, member);
                }
            }

            for (Map.Entry<Integer, List<Integer>> entry : members.entrySet()) {
                HierarchicalNode node = clusters.get(entry.getKey());
                // The grown node gets a fresh id, so similarities cached for its single-source
                // features are not reused.
                node.id = String.valueOf(idMarker.getAndIncrement());
                List<Map<String, Double>> features = new ArrayList<>();
                features.add(node.features);
                for (int index : entry.getValue()) {
                    node.sources.addAll(node.sources.size(), clusters.get(index).sources);
                    features.add(clusters.get(index).features);
                }
                // Each term's weight is averaged over only the maps that contain it, so {a:1,b:2}
                // and {a:3} give {a:2,b:2}.
                node.features = features.stream().flatMap(f -> f.entrySet().stream())
                    .collect(Collectors.groupingBy(Map.Entry::getKey, Collectors.averagingDouble(Map.Entry::getValue)));
            }
            // Drops the absorbed nodes, whose ids were set to null above.
            clusters = clusters.stream().filter(n -> n.id != null).collect(Collectors.toList());

            logger.info(String.format("end 1 level cluster: elapsed=%f, clusters=%d, resized-clusters=%d", (System.currentTimeMillis() - startTime) / 1000.0, members.size(), clusters.size()));
        }
        
        // cluster
        int loopCount = 0;
        int maxGroupCount  = 100;
        for (; ; ) {
            // Each round scans every pair in list order, merges the best-scoring node with its
            // partners and repeats.
            if (clusters.size() <= 1) break;

            double score = 0;
            OptionalDouble average = OptionalDouble.empty();
            int source = 0;
            List<Integer> target = new ArrayList<>();
            for (int outer = 0; outer < clusters.size(); outer++) {
                Map<Integer, Double> map = new HashMap<>();
                for (int inner = outer + 1; inner < clusters.size(); inner++) {
                    double similarity = 0.0;
                    similarity = cache.getOrDefault(clusters.get(outer).id + ":" + clusters.get(inner).id, -2.0);
                    if(similarity==-2.0) {
                    	similarity = Similarity.calculate(option.getDistance(), clusters.get(outer).features, clusters.get(inner).features);
                        cache.put(clusters.get(outer).id + ":" + clusters.get(inner).id, similarity);
                    }
                    // Only inner similarities for the current outer node that are above
                    // minThreshold are collected, including the one being tested.
                    if (option.isUseAverage() && similarity > option.getMinThreshold()) {
                        map.put(inner, similarity);
                    }
                    if (similarity > score) {
                        score = similarity;
                        source = outer;

                        // On a new best score, the partners are the collected inners at or above
                        // the mean of those collected so far, highest first, at most
                        // maxGroupCount; {2:0.6, 3:0.8} gives mean 0.7 and target [3]. Without
                        // useAverage the single best inner is the partner.
                        if (option.isUseAverage()) {
                            OptionalDouble avg = map.entrySet().stream().mapToDouble(entry -> entry.getValue()).average();
                            target = map.entrySet().stream()
                                .filter(entry -> entry.getValue() >= avg.getAsDouble())
                                .sorted((e1, e2) -> Double.compare(e2.getValue(), e1.getValue()))
                                .limit(maxGroupCount)
                                .map(entry -> entry.getKey())
                                .collect(Collectors.toList());
                            average = avg;
                        } else {
                            target = Arrays.asList(inner);
                        }
                    }
                }
            }

            // Stops unless the best score is strictly above minThreshold; score starts at 0, and a
            // NaN score also ends the loop because the comparison is false.
            if (!(score > option.getMinThreshold())) break;

            //Of the two clusters, select the cluster that has the maximum similarity with each other.
            HierarchicalNode node = new HierarchicalNode();
            node.id = String.valueOf(idMarker.getAndIncrement());
            node.sources = new ArrayList<>();
            node.sources.addAll(clusters.get(source).sources);
            List<Map<String, Double>> features = new ArrayList<>();
            features.add(clusters.get(source).features);
            for (int index : target) {
                node.sources.addAll(node.sources.size(), clusters.get(index).sources);
                features.add(clusters.get(index).features);
            }
            node.features = features.stream().flatMap(f -> f.entrySet().stream())
                .collect(Collectors.groupingBy(Map.Entry::getKey, Collectors.averagingDouble(Map.Entry::getValue)));

            // remove clusters and add new merged node
            target.sort((a, b) -> Integer.compare(b, a));
            for (int index : target) {
                clusters.remove(index);
            }
            clusters.remove(source);
            // The merged node goes to the end of the list with a fresh id.
            clusters.add(node);
            
            // Logs on the first merge and on every 50th after it.
            if(loopCount++ %50==0) logger.info(String.format("clusters=%d, score=%f, average=%f, size=%d, source=%d, target=%s", clusters.size(), score, average.orElse(0), node.sources.size(), source, new Gson().toJson(target)));
        }


        //Convert to result clusters and return them.
        List<R> ret = new ArrayList<>();
        for (HierarchicalNode node : clusters) {
            R cluster = null;
            try {
                cluster = returnClazz.newInstance();
                cluster.sources = node.sources;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            ret.add(cluster);
        }
        return ret;
    }
}
